/*
 * Exception for rejected script input that carries a numeric error code.
 */
package com.altevio.cosmos.component.NCPDP.script81;

public class NCPDPScriptException extends Exception 
{
	public static final int UNKNOWN_ERROR = 0;
	public static final int NOT_EDIFACT_FILE = 1;
	public static final int EDIFACT_UNA_ERROR = 2;
	
	private int errorcode;
	
	static final String[] errormessages = 
	{
		"Unkown error",
		"Not a NCPDP Script file",
		"UNA not well formed"
	};
	
	
	public NCPDPScriptException(String msg)
	{
		super(msg);
		errorcode = UNKNOWN_ERROR;
	}
	
	/**
	 * The code indexes errormessages, so only 0 to 2 are valid; the message-only constructor
	 * records UNKNOWN_ERROR.
	 */
	public NCPDPScriptException(int errorcode)
	{
		super(errormessages[errorcode]);
		this.errorcode = errorcode;
	}
	
	public NCPDPScriptException(int errorcode, String msg)
	{
		super(errormessages[errorcode] + ": " + msg);
		this.errorcode = errorcode;
	}
}

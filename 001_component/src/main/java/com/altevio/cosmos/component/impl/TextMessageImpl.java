package com.altevio.cosmos.component.impl;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.util.Encoding;

/**
 * Wraps the native message pointer held in msg by BaseMessageImpl. Instances are only created
 * within this package, e.g. by EnvironmentImpl.getMessage.
 */
class TextMessageImpl extends BaseMessageImpl implements TextMessage
{
	// Cannot instantiate outside this package
	TextMessageImpl(int msg)
	{
		super(msg);
	}

	/**
	 * Append a string to the message body.
	 *
	 * @param  text  The text of the message
	 * @exception CosmosException if the native call fails.
	 */
	public void appendText(String text) throws CosmosException
	{
		// Every method here wraps any Exception from the native call in a CosmosException. Errors
		// such as UnsatisfiedLinkError pass through unwrapped.
		try
		{
			nWriteBody(msg, text);
		}
		catch (Exception exc)
		{
			throw new CosmosException(exc);
		}
	}


	/**
	 * Obtain the text of the message.
	 *
	 * @return The text the of the message
	 * @exception CosmosException if the text of the message can not be obtained.
	 */
	public String getText() throws CosmosException
	{
		try
		{
			return nGetBody(msg);
		}
		catch (Exception exc)
		{
			throw new CosmosException(exc);
		}
	}


	/**
	 * Read an array of characters from the message.
	 *
	 * @param buf    The buffer to read characters into
	 * @param offset The offset in the buffer to begin the read
	 * @param len    The maximum number of characters to read
	 * @return  The number of characters read.
	 * @exception CosmosException if the native call fails.
	 */
	public int readText(char[] buf, int offset, int len) throws CosmosException
	{
		try
		{
			// buf, offset and len are handed to native code unchecked here; the return value is
			// the number of characters actually read.
			return nReadBody(msg, buf, offset, len);
		}
		catch (Exception exc)
		{
			throw new CosmosException(exc);
		}
	}


	/**
	 * Set the text of the message.
	 *
	 * @param  text  The text of the message
	 * @exception CosmosException if the native call fails.
	 */
	public void setText(String text) throws CosmosException
	{
		try
		{
			nSetBody(msg, text);
		}
		catch( Exception exc )
		{
			throw new CosmosException(exc);
		}
	}


	/**
	 * Set the encoding used to read and write strings to and from the
	 * message body.
	 *
	 * @param encoding The encoding identifier
	 * @exception CosmosException if the native call fails.
	 */
	public void setEncoding(Encoding encoding) throws CosmosException
	{
		try {
			// A null encoding raises a NullPointerException here, which is rethrown wrapped in a
			// CosmosException.
			nSetEncoding(msg, encoding.getCosmosValue());
		}
		catch (Exception ex) {
			throw new CosmosException(ex);
		}
	}


	public Encoding getEncoding() throws CosmosException
	{
		int encoding = 0;

		try {
			encoding = nGetEncoding(msg);
		}
		catch (Exception ex) {
			throw new CosmosException(ex);
		}

		// The native integer is translated through Encoding's Cosmos value table.
		return Encoding.getByCosmosValue(encoding);
	}



	/*****************************
	* native method declarations *
	******************************/

	private static native void nWriteBody(int msg, String text);
	private static native String nGetBody(int msg);
	private static native int nReadBody(int msg, char[] buf, int offset, int len);
	private static native void nSetEncoding(int msg, int encoding);
	private static native int nGetEncoding(int msg);
}

/*
 * Pipeline component that turns a script text message into XML: the message is parsed to internal
 * XML, transformed with a stylesheet chosen by its transaction type, and written to the target
 * message. When the xsltopt option names a second stylesheet, it is applied to that result, which
 * is stored in a separate named message. initialize must run first because it caches the
 * environment in env, which environmentChanged and execute use; environmentChanged keeps the
 * xslttarget option and xsltTgtMsg in step with xsltopt.
 */
package com.altevio.cosmos.component.NCPDP.script81;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.EnvironmentChangeEvent;
import com.altevio.cosmos.component.OptionMetadata;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.component.util.TransformerComponentBase;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.util.LogLevel;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

public class Script2XMLTransformer extends TransformerComponentBase
{
	private static final String FEATURECODE = "";

	private static final String XSLTOPT = "xsltopt";
	private static final String XSLTTARGET = "xslttarget";
	private static final String XSLTMSGNAME = "ScriptToXML_xslt_target";

	private Environment env;
	private String xsltTgtMsg;

	@Override
	public int initialize()
	{
		// Returns the value of the licensing result, ERR_OK when the feature is licensed.
		return checkLicenseKey().getValue();
	}

	@Override
	public void environmentChanged(EnvironmentChangeEvent event)
	{
		String optName = event.getOptionName();
		// The XSLT processor file is defined
		if(optName.equalsIgnoreCase(XSLTOPT))
		{
			// The XSLT processor file name is not empty
			if(event.getNewValue().trim().length() > 0)
			{
				// Check the xslt target message name
				OptionMetadata msgopt = env.getOptionMetadata(XSLTTARGET, "Execute");
				if(msgopt == null) // The default xslt target message name is not defined
				{
					msgopt = env.defineOptionMetadata(XSLTTARGET, 3, "Execute"); // Define the default xslt target message
					msgopt.setAlias("XSLT Target Message");
					msgopt.setDefaultValue(XSLTMSGNAME);
				}
			}
			else
			// the XSLT processor file is cleared
			{
				// Clearing the stylesheet also forgets the target message name and removes its
				// option.
				xsltTgtMsg = null;
				OptionMetadata msgopt = env.getOptionMetadata(XSLTTARGET, "Execute");
				if(msgopt != null)
					env.removeOptionMetadata(XSLTTARGET, "Execute"); // Remove the default xslt message target
			}
		}
		else if(optName.equalsIgnoreCase(XSLTTARGET))
			// The xslt target message name is defined
		{
			// This local shadows the field, which is set explicitly below.
			String xsltTgtMsg = event.getNewValue();
			// XSLT target message is not empty
			if(xsltTgtMsg != null && xsltTgtMsg.trim().length() > 0)
			{
				this.xsltTgtMsg = xsltTgtMsg;
			}
			else
			// the xslt target message name is cleared
			{
				this.xsltTgtMsg = null;
			}

		}
	}

	@Override
	public int execute(Message sourceMsg, Message targetMsg)
	{
		int rtnCode = ErrorCode.ERR_OK.getValue();
		TextMessage txtmsg = (TextMessage)sourceMsg;
		String cusxsltfile = getEnvironment().getOption(XSLTOPT);
		try
		{
			Script2InternalXMLParser parser = new Script2InternalXMLParser(txtmsg.getText());
			String internal = parser.transform();
			String home = getEnvironment().getHome();
			// The stylesheet is named from the lowercased transaction type, e.g. RXHRES gives
			// home/xsl/rxhresto.xsl.
			String xsltfile = home + "/xsl/" + parser.getTransType().toLowerCase() + "to.xsl";
			// A transaction type that would resolve outside home, such as one holding ../, is
			// rejected in the same way as a missing stylesheet.
			if(!isInsideFolder(home, xsltfile) || new File(xsltfile).exists() == false)
			{
				rtnCode = ErrorCode.ERR_INVALID.getValue();
				getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_INVALID, true, "Function type:" + parser.getTransType() + " is not support");
				return rtnCode;
			}
			String target = XSLTTransform.transform(internal, xsltfile);
			((TextMessage)targetMsg).setText(target);
			// The second transform reads the first one's output; its result goes to the message
			// named by xsltTgtMsg, which is created when it does not exist yet.
			if(cusxsltfile != null && cusxsltfile.trim().length() > 0) // a cleared xsltopt is no stylesheet
			{
				String out = XSLTTransform.transform(target, cusxsltfile);
				TextMessage xsltTgtMsg = (TextMessage)env.getMessage(this.xsltTgtMsg);
				if(xsltTgtMsg == null)
				{
					xsltTgtMsg = (TextMessage)env.newMessage(this.xsltTgtMsg);
				}
				xsltTgtMsg.setText(out);
			}
		}
		catch (CosmosException e)
		{
			// Failures map to error codes by stage: environment errors to read, bad script input
			// to invalid, stylesheet errors to write.
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR, true, e.getMessage());
		}
		catch (NCPDPScriptException e)
		{
			rtnCode = ErrorCode.ERR_INVALID.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_INVALID, true, e.getMessage());
		}
		catch (TransformerConfigurationException e)
		{
			rtnCode = ErrorCode.ERR_WRITERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_WRITERR, true, e.getMessage());
		}
		catch (TransformerException e)
		{
			rtnCode = ErrorCode.ERR_WRITERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_WRITERR, true, e.getMessage());
		}
		return rtnCode;
	}

	/**
	 * Compares canonical paths with a separator appended to the base, so /data2/x is not taken as
	 * inside /data; a null base means the current directory, and an I/O error counts as outside.
	 */
	private static boolean isInsideFolder(String base, String path)
	{
		try
		{
			String basePath = new File(base == null ? "" : base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private ErrorCode checkLicenseKey()
	{
		ErrorCode rtn = ErrorCode.ERR_OK;
		env = getEnvironment();
		// A license value of zero fails initialization with ERR_LICENSING and logs an error.
		if(env.getLicenseValue(FEATURECODE) == 0)
		{
			rtn = ErrorCode.ERR_LICENSING;
			env.setError(LogLevel.LT_ERROR, rtn, true, "NCPDP Script2XML transformer is not licensed.\nPlease contact Acme Integration sales.");
		}

		return rtn;

	}
}

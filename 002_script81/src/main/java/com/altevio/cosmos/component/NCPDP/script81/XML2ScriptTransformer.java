/*
 * Converts an XML message into its script text through up to two XSLT passes and a parser step.
 * initialize fills the shared root-name table and checks the license, which also stores the
 * environment in env; env is only set there, so initialize must run before environmentChanged or
 * execute. environmentChanged defines the target-message option and tracks which message receives
 * the first pass output. execute optionally applies the configured stylesheet, parses the result
 * into a DOM, picks a per-type stylesheet under the home xsl folder from the Body's first child,
 * transforms again, and hands the output to InternalXML2ScriptParser, whose result becomes the
 * target text.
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
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XML2ScriptTransformer extends TransformerComponentBase {
	private static final String FEATURECODE = "QATRXML2SCRIPT";

	private static final String XSLTOPT = "xsltopt";	

	private static final String XSLTTARGET = "xslttarget";
	
	/**
	 * Shared by all instances; maps a Body child's local name to the prefix of its stylesheet
	 * file, for example RefillRequest to refreq.
	 */
	private static HashMap transmap = new HashMap();
	
	private static final String XSLTMSGNAME = "ScriptToXML_xslt_target";

	/**
	 * Refills the table on every call, where put on an existing key just replaces the value, and
	 * returns the license check's code, ERR_OK when licensed.
	 */
	public int initialize() {
		transmap.put("NewRx", "newrx");
		transmap.put("RefillRequest","refreq");
		transmap.put("RefillResponse","refres");
		transmap.put("RxChangeRequest","rxchg");
		transmap.put("RxChangeResponse","chgres");
		transmap.put("RxFill","rxfill");
		transmap.put("Status","status");
		transmap.put("Error","error");
		transmap.put("Verify","verify");
		transmap.put("GetMessage","getmsg");
		transmap.put("PasswordChange","paschg");
		transmap.put("CancelRx","canrx");
		transmap.put("CancelRxResponse","canres");
		transmap.put("RxHistoryRequest","rxhreq");
		transmap.put("RxHistoryResponse","rxhres");
		
		return checkLicenseKey().getValue();
	}

	private Environment env;
	
	/**
	 * Name of the message that receives the first XSLT pass output; null when the xslttarget
	 * option is blank.
	 */
	private String xsltTgtMsg;
	
	public void environmentChanged(EnvironmentChangeEvent event) {

		String optName = event.getOptionName();

		// Option names compare without case. A non-blank xsltopt makes sure the xslttarget option
		// exists, creating it with the default message name only the first time; a blank xsltopt
		// changes nothing.
		if (optName.equalsIgnoreCase(XSLTOPT)) {
			if (event.getNewValue().trim().length() > 0) {
				OptionMetadata msgopt = env.getOptionMetadata(XSLTTARGET, "Execute");
				if (msgopt == null) {
					msgopt = env.defineOptionMetadata(XSLTTARGET,
							3,
							"Execute");
					msgopt.setAlias("XSLT Target Message");
					msgopt.setDefaultValue(XSLTMSGNAME);
				}
			}
		} else if (optName.equalsIgnoreCase(XSLTTARGET)) {			
			String xsltTgtMsg = event.getNewValue();
			// Null, empty or whitespace-only values clear the field rather than storing the blank
			// name.
			if (xsltTgtMsg != null && xsltTgtMsg.trim().length() > 0) {
				this.xsltTgtMsg = xsltTgtMsg;
			} else {
				this.xsltTgtMsg = null;
			}
		}
	}

	public int execute(Message sourceMsg, Message targetMsg) {
		int rtnCode = ErrorCode.ERR_OK.getValue();
		TextMessage source = (TextMessage) sourceMsg;
		String xsltfile = getEnvironment().getOption(XSLTOPT);
		String inputsr = "";
		try {
			// A configured stylesheet runs first on the raw text; its output is copied into the
			// target message when one is found and becomes the input to the parse below. Without
			// one the source text is parsed as is.
			if (xsltfile != null && xsltfile.trim().length() > 0) {
				inputsr = XSLTTransform.transform(source.getText(), xsltfile);
				TextMessage xsltTgtMsg = (TextMessage)env.getMessage(this.xsltTgtMsg);
				if(xsltTgtMsg != null){
					xsltTgtMsg.setText(inputsr);
				}
			} else {
				inputsr = source.getText();
			}
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Needed for getTransType's wildcard namespace search and getLocalName, which returns null
      // on nodes built by a parser that is not namespace aware.
      factory.setNamespaceAware(true);
      // do not resolve external entities from the incoming message
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(inputsr)));
      // For a Body whose first element is NewRx this yields home + /xsl/newrxfrom.xsl; an unmapped
      // type gives home + /xsl/from.xsl.
      String xsltscript = this.getEnvironment().getHome() + "/xsl/" + getTransType(doc) + "from.xsl";
      // A missing stylesheet ends the call with ERR_INVALID before the target message is written.
      if (!new File(xsltscript).exists()) {
				rtnCode = ErrorCode.ERR_INVALID.getValue();
				getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_INVALID,
						true, "Function type:" + getTransType(doc) + " is not support");
				return rtnCode;
			}
      // The second pass takes the parsed DOM, so the text is not parsed again.
      inputsr = XSLTTransform.transform(doc, xsltscript);
      InternalXML2ScriptParser parser = new InternalXML2ScriptParser();
      parser.parseXML(inputsr);
      String target = parser.getResult();
			((TextMessage)targetMsg).setText(target);
		} catch (CosmosException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		} catch (TransformerConfigurationException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		} catch (TransformerException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		} catch (IOException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		} catch (ParserConfigurationException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		} catch (SAXException e) {
			rtnCode = ErrorCode.ERR_READERR.getValue();
			getEnvironment().setError(LogLevel.LT_ERROR, ErrorCode.ERR_READERR,
					true, e.getMessage());
		}
		return rtnCode;
	}
	
	// Maps the first non-text child of the Body element to its stylesheet prefix.
	private String getTransType (Document doc) {
		// Only the first Body, in any namespace, in document order counts. No Body, no non-text
		// child, or an unmapped name all give "".
		NodeList list = doc.getElementsByTagNameNS("*", "Body");
		if (list.getLength() == 0) {
	  	return "";
		}
	  Node node = list.item(0);
	  Node child = null;
	  NodeList clist = node.getChildNodes();
	  // Whitespace between tags is a Text node and is skipped; any other node type, such as a
	  // comment, is taken as the child.
	  for (int i=0; i<clist.getLength(); i++) {
	  	node = clist.item(i);
	  	if (!(node instanceof Text)) {
	  		child = node;
	  		break;
	  	}
	  }
	  if (child == null) {
	  	return "";
	  }
	  String id = child.getLocalName();
	  Object type = transmap.get(id);
	  if (type == null) {
	  	return "";
	  }
	  return type.toString();
	}
	
	/**
	 * Also stores the environment in env, which environmentChanged and execute depend on. A
	 * license value of zero logs an error and yields ERR_LICENSING.
	 */
	private ErrorCode checkLicenseKey() {
		ErrorCode rtn = ErrorCode.ERR_OK;
		env = getEnvironment();
		if (env.getLicenseValue(FEATURECODE) == 0) {
			rtn = ErrorCode.ERR_LICENSING;
			env
					.setError(
							LogLevel.LT_ERROR,
							rtn,
							true,
							"NCPDP XML2Script transformer is not licensed.\nPlease contact Example Vendor sales.");
		}
		return rtn;
	}
}

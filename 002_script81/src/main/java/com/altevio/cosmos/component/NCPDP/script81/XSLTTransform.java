/*
 * Runs a stylesheet file over XML given either as text or as a DOM and returns the output as a
 * string. Each transform call builds a fresh TransformerFactory and Transformer and writes into a
 * StringWriter; the text variant reads its input through a namespace-aware SAX reader with
 * external entities turned off.
 */
package com.altevio.cosmos.component.NCPDP.script81;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XSLTTransform {
	
	public static String transform(String src, String xsltfile) throws TransformerConfigurationException, TransformerException {
		// Going through createSource rather than a plain StreamSource applies the entity settings
		// to the input XML; the stylesheet itself is read with the factory's default settings.
		Source xmlSource = createSource(src);
		Source xsltSource = new StreamSource(new File(xsltfile));
		StringWriter resultsr = new StringWriter();
		Result result = new StreamResult(resultsr);
		
// the factory pattern supports different XSLT processors
		TransformerFactory transFact = TransformerFactory.newInstance();
		Transformer trans = transFact.newTransformer(xsltSource);
		trans.transform(xmlSource, result);
		
		return resultsr.toString();
	}
	
	/**
	 * Used for the second pass, where the caller already holds a parsed Document.
	 */
	public static String transform(Document doc, String xsltfile) throws TransformerConfigurationException, TransformerException {
		DOMSource xmlSource = new DOMSource(doc);
		Source xsltSource = new StreamSource(new File(xsltfile));
		StringWriter resultsr = new StringWriter();
		Result result = new StreamResult(resultsr);
		
// the factory pattern supports different XSLT processors
		TransformerFactory transFact = TransformerFactory.newInstance();
		Transformer trans = transFact.newTransformer(xsltSource);
		trans.transform(xmlSource, result);
		
		return resultsr.toString();
	}	

	/**
	 * Parser setup errors are wrapped as TransformerConfigurationException, so callers handle only
	 * the transform exceptions.
	 */
	private static Source createSource(String src) throws TransformerConfigurationException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			// The reader parses only when transform runs, so malformed input surfaces as a
			// TransformerException there, not here.
			return new SAXSource(reader, new InputSource(new StringReader(src)));
		} catch (ParserConfigurationException e) {
			throw new TransformerConfigurationException(e);
		} catch (SAXException e) {
			throw new TransformerConfigurationException(e);
		}
	}
}

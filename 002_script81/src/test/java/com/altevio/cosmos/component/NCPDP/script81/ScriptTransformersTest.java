/*
 * Tests the two SCRIPT transformer components, loaded by class name from the component home with
 * EngineStub as the engine, which creates source and target messages and defines options. The
 * execute helper checks the returned error code and hands back the target text or the last error
 * text. Conversion runs both ways: SCRIPT text becomes XML with elements named by segment, field
 * and component, and that XML comes back as identical text. A custom XSLT can be added through the
 * xsltopt option.
 */
package com.altevio.cosmos.component.NCPDP.script81;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.impl.ManagedComponent;
import com.altevio.cosmos.component.impl.ManagedComponentFactory;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.stub.EngineStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Both components loaded from their component home (target/home) as the engine loads them. The
 * stand-in refuses the licence in initialize; the tests go on behind that check with Execute.
 */
class ScriptTransformersTest
{
	/**
	 * Resolved against the working directory when the class loads.
	 */
	static final String HOME = new File("target/home").getAbsolutePath();
	static final String TO_XML = "com.altevio.cosmos.component.NCPDP.script81.Script2XMLTransformer";
	static final String TO_SCRIPT = "com.altevio.cosmos.component.NCPDP.script81.XML2ScriptTransformer";

	/** SCRIPT text written with ':' '+' '*' and '\'' for the separators 28, 29, 31 and 30. */
	static String script(String text)
	{
		// Each placeholder maps to a distinct control character, so the order of the replace calls
		// does not matter.
		return text.replace(':', (char) 28).replace('+', (char) 29).replace('*', (char) 31).replace('\'', (char) 30);
	}

	/**
	 * The DRU field holds "&" and "<SR>", which the XML side must escape and the reverse
	 * conversion must restore.
	 */
	static final String NEWRX = script("UNA:+. *'UIB+UNOA:0++1234567+++77777777:C:PASSWORDA+7701630:P+19971001:081522'"
		+ "UIH+SCRIPT:008:001:NEWRX+110819301545'PVD+P1+7701630:D3+++++SMITH:JOHN'PTT++19541218+DOE:JANE+F'"
		+ "DRU+P:CALAN & <SR> 240MG'UIT+110819301545+6'UIZ++1'");

	static ManagedComponent load(String component)
	{
		ManagedComponent mc = ManagedComponentFactory.getManagedComponent(component, HOME, false, EngineStub.newInstance(component));
		assertNotNull(mc);
		return mc;
	}

	static String execute(ManagedComponent mc, String text, ErrorCode expected)
	{
		long h = mc.getEnvironment().getInstanceHandle();
		int target = EngineStub.newMessage(h, "target", "");
		// The last error text is the assertion message, so a failure shows what the component
		// reported.
		assertEquals(expected.getValue(), mc.execute(EngineStub.newMessage(h, "source", text), target), EngineStub.lastErrorText(h));
		// On success the result is the target message's text; otherwise it is the error text, for
		// tests that check the message.
		return expected == ErrorCode.ERR_OK ? EngineStub.getText(target) : EngineStub.lastErrorText(h);
	}

	static void setOption(ManagedComponent mc, String name, String value)
	{
		// The option is defined on the engine first, and setOption returning 0 means the value was
		// accepted.
		assertEquals(0, mc.setOption(EngineStub.defineOption(mc.getEnvironment().getInstanceHandle(), name), value));
	}

	static String stylesheet(File dir, String body) throws Exception
	{
		File xsl = new File(dir, "custom.xsl");
		// Each call writes custom.xsl in the given directory, so a later call there replaces the
		// earlier stylesheet.
		Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ body + "</xsl:stylesheet>").getBytes("UTF-8"));
		return xsl.getPath();
	}

	@Test
	void licenceIsRefusedInInitialize()
	{
		Environment env = load(TO_XML).getEnvironment();
		assertEquals(ErrorCode.ERR_LICENSING, env.getLastErrorCode());
		assertEquals("NCPDP Script2XML transformer is not licensed.\nPlease contact Acme Integration sales.", env.getLastErrorText());
		env = load(TO_SCRIPT).getEnvironment();
		assertEquals(ErrorCode.ERR_LICENSING, env.getLastErrorCode());
		assertEquals("NCPDP XML2Script transformer is not licensed.\nPlease contact Example Vendor sales.", env.getLastErrorText());
	}

	@Test
	void newRxBecomesScriptXmlAndComesBackAsTheSameText()
	{
		String xml = execute(load(TO_XML), NEWRX, ErrorCode.ERR_OK);
		// Fields and components map to elements such as UIB.1 and UIB.1.2 (the first field and its
		// second component). The empty second field gets no element, so the next one is UIB.3.
		assertTrue(xml.contains("<Message><Body><NewRx><UIB><UIB.1>UNOA</UIB.1><UIB.1.2>0</UIB.1.2><UIB.3>1234567</UIB.3>"), xml);
		assertTrue(xml.contains("<UIH.1.4>NEWRX</UIH.1.4>"), xml);
		assertTrue(xml.contains("<PTT.3>DOE</PTT.3><PTT.3.2>JANE</PTT.3.2>"), xml);
		assertTrue(xml.contains("<DRU.1.2>CALAN &amp; &lt;SR&gt; 240MG</DRU.1.2>"), xml);
		// Converting the XML back must yield exactly the original text, UNA header included.
		assertEquals(NEWRX, execute(load(TO_SCRIPT), xml, ErrorCode.ERR_OK));
	}

	@Test
	void typeFromTheHeaderPicksTheStylesheet()
	{
		// The fourth component of the UIH function field, STATUS here, chooses the Status body
		// element.
		String xml = execute(load(TO_XML), script("UNA:+. *'UIH+SCRIPT:008:001:STATUS+1'STS+000'"), ErrorCode.ERR_OK);
		assertTrue(xml.contains("<Message><Body><Status><UIH>"), xml);
		assertTrue(xml.contains("<STS><STS.1>000</STS.1></STS>"), xml);
	}

	@Test
	void textWithoutUnaOrOfAnUnknownTypeIsInvalid()
	{
		// Text without a leading UNA segment is refused even if its segments are well formed. An
		// unknown function type is named in the error.
		assertEquals("Not a NCPDP Script file", execute(load(TO_XML), "UIH+SCRIPT:008:001:NEWRX+110819301545'", ErrorCode.ERR_INVALID));
		assertEquals("Not a NCPDP Script file", execute(load(TO_XML), "UIZ++1'", ErrorCode.ERR_INVALID));
		assertEquals("Not a NCPDP Script file", execute(load(TO_XML), " ", ErrorCode.ERR_INVALID));
		assertEquals("Function type:FOOBAR is not support",
			execute(load(TO_XML), script("UNA:+. *'UIH+SCRIPT:008:001:FOOBAR+1'UIZ++1'"), ErrorCode.ERR_INVALID));
	}

	@Test
	void customStylesheetOutputLandsInTheTargetMessage(@TempDir File dir) throws Exception
	{
		ManagedComponent mc = load(TO_XML);
		Environment env = mc.getEnvironment();
		setOption(mc, "xsltopt", stylesheet(dir, "<xsl:output method=\"text\"/><xsl:template match=\"/\">"
			+ "<xsl:value-of select=\"name(/Message/Body/*)\"/></xsl:template>"));
		// Setting xsltopt adds xslttarget metadata with its default. Clearing xsltopt later
		// removes it, and execute still succeeds without a stylesheet.
		assertEquals("ScriptToXML_xslt_target", env.getOptionMetadata("xslttarget", "Execute").getDefaultValue());
		setOption(mc, "xslttarget", "custom");
		execute(mc, NEWRX, ErrorCode.ERR_OK);
		// The stylesheet writes the name of the Body's child into the message named by xslttarget.
		assertEquals("NewRx", ((TextMessage) env.getMessage("custom")).getText());
		setOption(mc, "xsltopt", "");
		assertNull(env.getOptionMetadata("xslttarget", "Execute"));
		execute(mc, NEWRX, ErrorCode.ERR_OK);
	}

	@Test
	void xmlOfAnUnknownTypeOrMalformedIsRefused()
	{
		// An unknown body element yields an empty function type in the error, and XML cut short
		// fails with ERR_READERR.
		assertEquals("Function type: is not support",
			execute(load(TO_SCRIPT), "<Message><Body><Unknown/></Body></Message>", ErrorCode.ERR_INVALID));
		execute(load(TO_SCRIPT), "<Message><Body>", ErrorCode.ERR_READERR);
	}

	@Test
	void xmlInANamespaceOrAnotherEncodingOrWithComponentsInTheFieldGivesItsText()
	{
		String sts = script("UNA:+. *'STS+000:X\u00eb'");
		// Namespace prefixes, default namespaces and the declared encoding all give the same text.
		// So does a field given as STS.1 with nested STS.1.1 and STS.1.2 and surrounding
		// whitespace, which matches the flat siblings.
		assertEquals(sts, execute(load(TO_SCRIPT), "<s:Message xmlns:s=\"urn:s\"><s:Body><s:Status><s:STS><s:STS.1>000</s:STS.1>"
			+ "<s:STS.1.2>X\u00eb</s:STS.1.2></s:STS></s:Status></s:Body></s:Message>", ErrorCode.ERR_OK));
		assertEquals(sts, execute(load(TO_SCRIPT), "<Message xmlns=\"urn:s\"><Body><Status><STS><STS.1>000</STS.1>"
			+ "<STS.1.2>X\u00eb</STS.1.2></STS></Status></Body></Message>", ErrorCode.ERR_OK));
		assertEquals(sts, execute(load(TO_SCRIPT), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Message><Body><Status><STS><STS.1>"
			+ "<STS.1.1>000</STS.1.1><STS.1.2>X\u00eb</STS.1.2>\n</STS.1></STS></Status></Body></Message>", ErrorCode.ERR_OK));
	}

	@Test
	void customStylesheetRunsFirstIntoAnExistingTargetMessage(@TempDir File dir) throws Exception
	{
		ManagedComponent mc = load(TO_SCRIPT);
		Environment env = mc.getEnvironment();
		TextMessage pre = (TextMessage) env.newMessage("pre");
		// In this direction the stylesheet runs before conversion: it wraps the bare Status input
		// in Message and Body. Its output fills the existing "pre" message, which the earlier
		// reference still sees.
		setOption(mc, "xsltopt", stylesheet(dir, "<xsl:template match=\"/\"><Message><Body><xsl:copy-of select=\"/Status\"/></Body></Message></xsl:template>"));
		setOption(mc, "xslttarget", "pre");
		String text = execute(mc, "<Status><STS><STS.1>000</STS.1></STS></Status>", ErrorCode.ERR_OK);
		assertEquals(script("UNA:+. *'STS+000'"), text);
		assertTrue(pre.getText().contains("<Message><Body><Status><STS>"), pre.getText());
		setOption(mc, "xsltopt", "");
		execute(mc, "<Message><Body><Status><STS><STS.1>000</STS.1></STS></Status></Body></Message>", ErrorCode.ERR_OK);
	}
}

/*
 * Exercises the services a component reaches through its Environment, using the Recorder component
 * loaded by ComponentContainerTest with EngineStub as the engine. A message is delivered with
 * getMessage. After that, the static Recorder.lastMessage holds the object the component received,
 * so tests read it straight after delivering. JUnit creates a new instance per test method, so
 * each test gets its own component and environment.
 */
package com.altevio.cosmos.component.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.component.Environment;
import com.altevio.cosmos.component.OptionMetadata;
import com.altevio.cosmos.component.impl.ComponentContainerTest.Recorder;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.component.util.URLHandle;
import com.altevio.cosmos.component.util.URLHandleException;
import com.altevio.cosmos.component.util.URLSupport;
import com.altevio.cosmos.messaging.BytesMessage;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.stub.EngineStub;
import com.altevio.cosmos.util.Encoding;

import java.io.File;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The services a component reaches through its environment, backed by the engine stand-in.
 */
class EnvironmentServicesTest
{
	final ManagedComponent mc = ComponentContainerTest.load(Recorder.class);
	final Environment env = mc.getEnvironment();

	/** The message as the component receives it from a GetMessage action. */
	Message received() throws CosmosException
	{
		// Creates an empty engine message named "m" on this instance's handle and delivers it as
		// if taken from queue "q".
		mc.getMessage(EngineStub.newMessage(env.getInstanceHandle(), "m", ""), "q");
		return Recorder.lastMessage;
	}

	@Test
	void textBodyIsSetAppendedAndReadInPieces() throws Exception
	{
		TextMessage m = (TextMessage) received();
		m.setText("héllo");
		m.appendText(" world");
		assertEquals("héllo world", m.getText());
		char[] buf = new char[8];
		// "héllo world" has 11 characters: an 8-character buffer is filled once, the next read
		// returns the last 3, then -1 follows; each read resumes where the last one stopped.
		assertEquals(8, m.readText(buf, 0, 8));
		assertEquals(3, m.readText(buf, 0, 8));
		assertEquals("rld", new String(buf, 0, 3));
		assertEquals(-1, m.readText(buf, 0, 8));
		assertSame(Encoding.ENC_UTF_8, m.getEncoding());
	}

	@Test
	void messageFlaggedBinaryReachesTheComponentAsBytes() throws Exception
	{
		Message named = env.newMessage("payload");
		// Flagging the body as bytes is what makes the component receive a BytesMessage. The
		// handle is read from the implementation field so that this same engine message is
		// delivered.
		named.setMsgBodyBytes(true);
		int handle = ((BaseMessageImpl) named).msg;
		mc.getMessage(handle, "q");
		BytesMessage m = (BytesMessage) Recorder.lastMessage;
		m.setBytes(new byte[] { 1, 2 });
		// Offset 1 and length 2 take {3, 4} from {9, 3, 4}, giving {1, 2, 3, 4}, which a 3-byte
		// buffer then reads as 3 bytes and then 1.
		m.appendBytes(new byte[] { 9, 3, 4 }, 1, 2);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, m.getBytes());
		byte[] buf = new byte[3];
		assertEquals(3, m.readBytes(buf, 0, 3));
		assertEquals(1, m.readBytes(buf, 0, 3));
		assertTrue(env.getMessage("payload") instanceof BytesMessage);
		// A name already in use is refused.
		assertThrows(CosmosException.class, () -> env.newMessage("payload"));
	}

	@Test
	void typedPropertiesKeepTheirValuesAndTypes() throws Exception
	{
		Message m = received();
		m.setProperty("s", "text");
		m.setProperty("i", 42);
		m.setProperty("l", 1L << 40);
		m.setProperty("d", 2.5);
		m.setProperty("dec", new BigDecimal("12.50"));
		m.setProperty("b", true);
		m.setProperty("y", (byte) -7);
		assertEquals("text", m.getStringProperty("s"));
		assertEquals(42, m.getIntProperty("i"));
		assertEquals(1L << 40, m.getLongProperty("l"));
		assertEquals(2.5, m.getDoubleProperty("d"));
		assertEquals(new BigDecimal("12.50"), m.getDecimalProperty("dec"));
		assertTrue(m.getBooleanProperty("b"));
		assertEquals(-7, m.getByteProperty("y"));
		// Seven names were set, and int and long are kept as different property types.
		assertEquals(7, m.getPropertyNames().length);
		assertTrue(m.getPropertyType("i") != m.getPropertyType("l"));
		assertTrue(m.propertyExists("dec"));
		assertThrows(CosmosException.class, () -> m.getIntProperty("none"));
		m.clearProperties();
		assertFalse(m.propertyExists("s"));
	}

	@Test
	void attachmentsAreFoundByNameAndIndexAndAllRemoved() throws Exception
	{
		Message m = received();
		TextMessage first = (TextMessage) env.newMessage("first");
		first.setText("one");
		assertTrue(m.addAttachment(first));
		assertTrue(m.addAttachment(env.newMessage("second")));
		// The same message added twice returns false. Later, an index past the end gives null
		// rather than an exception.
		assertFalse(m.addAttachment(first));
		assertEquals(2, m.attachmentCount());
		assertEquals("one", ((TextMessage) m.getAttachment("first")).getText());
		assertEquals("second", m.getAttachment(1).getName());
		assertNull(m.getAttachment(2));
		m.removeAllAttachments();
		assertEquals(0, m.attachmentCount());
	}

	@Test
	void optionMetadataIsDefinedCountedAndRemoved()
	{
		OptionMetadata md = env.defineOptionMetadata("mode", 1, "Execute");
		md.setAlias("Mode");
		md.addAllowableValue("F", "Fast");
		md.addAllowableValue("S", null);
		// Redefining a name for the same action returns null even with another type, and the first
		// definition stays.
		assertNull(env.defineOptionMetadata("mode", 3, "Execute"));
		assertEquals(1, env.getOptionMetadataCount("Execute"));
		OptionMetadata found = env.getOptionMetadata(0, "Execute");
		assertEquals("mode", found.getName());
		assertEquals(1, found.getType());
		assertEquals("Mode", env.getOptionMetadata("mode", "Execute").getAlias());
		assertEquals("Fast", found.getAllowableValue(0).getDisplay());
		assertNull(found.getAllowableValue(1).getDisplay());
		assertTrue(env.defineOptionMetadata("secret", 8, true).isStatic());
		assertTrue(env.removeOptionMetadata("mode", "Execute"));
		assertEquals(0, env.getOptionMetadataCount("Execute"));
		assertThrows(IndexOutOfBoundsException.class, () -> env.getOptionMetadata(0, "Execute"));
	}

	@Test
	void artifactsVariablesRunModeAndLicence(@TempDir File dir) throws Exception
	{
		File artifact = new File(dir, "lib.jar");
		assertTrue(artifact.createNewFile());
		// A file URI with a category and a plain path without one both resolve to the existing
		// file's path; a directory gives null.
		assertEquals(artifact.getPath(), env.retrieveArtifact(artifact.toURI().toString(), "jars"));
		assertEquals(artifact.getPath(), env.retrieveArtifact(artifact.getPath(), null));
		assertNull(env.retrieveArtifact(dir.getPath(), null));
		assertEquals(System.getenv("PATH"), env.getNativeEnv("PATH"));
		assertTrue(env.isRunTime());
		assertEquals(0, env.getLicenseValue("ANY"));
	}

	@Test
	void openURLRefusesMissingUrlBadModeAndNoEncoding()
	{
		URLSupport urls = env.getURLSupport();
		// A blank URL is reported by error code, while a bad mode and a null encoding are reported
		// by message text.
		assertEquals(ErrorCode.ERR_NOSOURCE, assertThrows(URLHandleException.class, () -> urls.openURL(" ", "r", Encoding.ENC_UTF_8)).getErrorCode());
		assertEquals("Invalid value for mode \"x\"", assertThrows(URLHandleException.class, () -> urls.openURL("a.txt", "x", Encoding.ENC_UTF_8)).getMessage());
		assertEquals("Encoding cannot be null", assertThrows(URLHandleException.class, () -> urls.openURL("a.txt", "r", null)).getMessage());
	}

	@Test
	void urlIsWrittenThenReadBack(@TempDir File dir) throws Exception
	{
		String url = new File(dir, "out.txt").toURI().toString();
		URLHandle out = env.getURLSupport().openURL(url, "w", Encoding.ENC_UTF_8);
		out.write("héllo".toCharArray(), 5);
		out.putc('!');
		out.close();
		URLHandle in = env.getURLSupport().openURL(url, "r", Encoding.ENC_UTF_8);
		char[] buf = new char[10];
		assertEquals(6, in.read(buf, 10));
		assertEquals("héllo!", new String(buf, 0, 6));
		// tell counts bytes: "é" takes two in UTF-8, so after 6 characters the position is 7.
		assertEquals(7, in.tell());
		// Offset 1 from the start is where "é" begins, and getc returns it whole; seeking 0 from
		// the end then makes getc throw ERR_EOF.
		in.seek(1, 0);
		assertEquals('é', in.getc());
		in.seek(0, 2);
		assertEquals(ErrorCode.ERR_EOF, assertThrows(URLHandleException.class, () -> in.getc()).getErrorCode());
		in.close();
		// Reading a path in a missing directory returns null rather than throwing, and sets
		// ERR_OPENERR as the last error.
		assertNull(env.getURLSupport().openURL(new File(dir, "none/x").getPath(), "r", Encoding.ENC_UTF_8));
		assertEquals(ErrorCode.ERR_OPENERR, env.getLastErrorCode());
	}
}

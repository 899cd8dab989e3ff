/*
 * Drives components the way the engine does: EngineStub supplies instance handles, int message
 * handles and option definitions and records each instance's last error code and text,
 * ManagedComponentFactory loads a class from HOME, and the tests call the ManagedComponent actions
 * with handles. They check the returned code, the error recorded for the instance and, for
 * Recorder, the ordered list of calls it received. The last test runs EngineStub as a separate
 * Java process on a file and checks its output and log.
 */
package com.altevio.cosmos.component.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.cosmos.component.ConnectionActions;
import com.altevio.cosmos.component.ConnectionTarget;
import com.altevio.cosmos.component.CustomOptionHandler;
import com.altevio.cosmos.component.EnvironmentChangeEvent;
import com.altevio.cosmos.component.ExecuteActions;
import com.altevio.cosmos.component.GetMessageActions;
import com.altevio.cosmos.component.PutMessageActions;
import com.altevio.cosmos.component.TransactionActions;
import com.altevio.cosmos.component.util.ComponentBase;
import com.altevio.cosmos.component.util.ErrorCode;
import com.altevio.cosmos.component.util.QueueComponentBase;
import com.altevio.cosmos.messaging.Message;
import com.altevio.cosmos.messaging.TextMessage;
import com.altevio.cosmos.stub.EngineStub;
import com.altevio.cosmos.util.LogLevel;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Components loaded as the engine loads them: an instance made in the engine stand-in, then
 * ManagedComponentFactory, then the container's actions with native handles.
 */
class ComponentContainerTest
{
	/**
	 * Used as the component home; the load test expects getHome to return this exact absolute
	 * path, and the missing-home test appends "/none" to it.
	 */
	static final String HOME = new File("target/test-classes").getAbsolutePath();

	/**
	 * Each load makes a new EngineStub instance named after the class, so errors recorded by one
	 * test's instance are not seen by another.
	 */
	static ManagedComponent load(Class component)
	{
		return ManagedComponentFactory.getManagedComponent(component.getName(), HOME, false,
			EngineStub.newInstance(component.getName()));
	}

	/**
	 * The handle is read back from the environment, so EngineStub is queried about the same
	 * instance the factory was given.
	 */
	static long instance(ManagedComponent mc)
	{
		return mc.getEnvironment().getInstanceHandle();
	}

	/** Records every action it is given. */
	public static class Recorder extends ComponentBase implements ExecuteActions, GetMessageActions,
		PutMessageActions, ConnectionActions, TransactionActions, CustomOptionHandler
	{
		/**
		 * Static because the factory makes the Recorder instance and the test holds no reference
		 * to it; the list is shared by every test, so tests clear it before comparing.
		 */
		static Vector calls = new Vector();
		static Message lastMessage;

		public int initialize() { calls.add("initialize"); return 0; }
		public int reset() { calls.add("reset"); return 0; }
		public int destroy() { calls.add("destroy"); return 0; }
		public int execute(Message source, Message target)
		{
			calls.add("execute");
			// execute cannot throw a checked exception, so any failure reading or writing the text
			// is rethrown unchecked.
			try
			{
				((TextMessage) target).setText(((TextMessage) source).getText().toUpperCase());
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			// The launcher test looks for this line on the child's error stream as "[INFO] 0
			// <class name>: upper-cased the source".
			getEnvironment().logMessage(LogLevel.LT_INFO, ErrorCode.ERR_OK, "upper-cased the source");
			return 0;
		}
		public int getMessage(Message message, String queue) { calls.add("getMessage " + queue); lastMessage = message; return 0; }
		public int putMessage(Message message, String queue) { calls.add("putMessage " + queue); return 0; }
		public int connect(ConnectionTarget target) { calls.add("connect " + target.getServer() + " " + target.getUserID()); return 0; }
		public int disconnect() { calls.add("disconnect"); return 0; }
		/**
		 * True only once connect was called with server "srv" and user "me"; disconnect does not
		 * make it false again.
		 */
		public boolean isConnected() { return calls.contains("connect srv me"); }
		public int beginTransaction() { calls.add("begin"); return 0; }
		public int prepareTransaction() { calls.add("prepare"); return 0; }
		public int commitTransaction() { calls.add("commit"); return 0; }
		public int rollbackTransaction() { calls.add("rollback"); return 0; }
		/**
		 * Records each change as "name: old -> new"; the first set of an option shows null as its
		 * old value.
		 */
		public void environmentChanged(EnvironmentChangeEvent e) { calls.add(e.getOptionName() + ": " + e.getOldValue() + " -> " + e.getNewValue()); }
		/**
		 * The "component:" prefix tells this answer apart from the environment handler's
		 * "environment:" answer.
		 */
		public String getOptionValue(String optName, String action, String oldval) { return "component:" + oldval; }
	}

	public static class Thrower extends ComponentBase implements ExecuteActions
	{
		public int execute(Message source, Message target)
		{
			throw new IllegalStateException("no source today");
		}
	}

	/**
	 * Implements no action interface itself, so Execute and the transaction actions are missing
	 * and the rest come from QueueComponentBase.
	 */
	public static class Queue extends QueueComponentBase
	{
	}

	@Test
	void loadsAndInitializesAComponent()
	{
		Recorder.calls.clear();
		ManagedComponent mc = load(Recorder.class);
		assertNotNull(mc);
		assertEquals("[initialize]", Recorder.calls.toString());
		assertEquals(HOME, mc.getEnvironment().getHome());
		assertEquals(0, EngineStub.lastErrorCode(instance(mc)));
	}

	@Test
	void missingHomeOrUnknownClassGivesNullAndAModelError()
	{
		long h = EngineStub.newInstance("missing home");
		assertNull(ManagedComponentFactory.getManagedComponent(Recorder.class.getName(), HOME + "/none", false, h));
		assertEquals(ErrorCode.ERR_CREATERR.getValue(), EngineStub.lastErrorCode(h));
		assertEquals("Invalid location \"" + HOME + "/none\" provided for component " + Recorder.class.getName(), EngineStub.lastErrorText(h));

		h = EngineStub.newInstance("unknown class");
		assertNull(ManagedComponentFactory.getManagedComponent("no.such.Component", HOME, false, h));
		assertEquals("Unable to locate component class no.such.Component", EngineStub.lastErrorText(h));
	}

	@Test
	void everyActionReachesTheComponent()
	{
		ManagedComponent mc = load(Recorder.class);
		long h = instance(mc);
		// Cleared after loading so the "initialize" call made during load is not in the list
		// compared below.
		Recorder.calls.clear();
		int source = EngineStub.newMessage(h, "source", "abc");
		int target = EngineStub.newMessage(h, "target", "");
		// Execute reads "abc" from the source handle and writes "ABC" into the target handle's
		// message.
		assertEquals(0, mc.execute(source, target));
		assertEquals("ABC", EngineStub.getText(target));
		assertEquals(0, mc.getMessage(source, "in"));
		assertEquals(0, mc.putMessage(source, "out"));
		assertFalse(mc.isConnected());
		// The four strings reach Recorder as a ConnectionTarget; only server and user are
		// recorded, giving "connect srv me".
		assertEquals(0, mc.connect("srv", "db", "me", "secret"));
		assertTrue(mc.isConnected());
		assertEquals(0, mc.disconnect());
		assertEquals(0, mc.beginTransaction() + mc.prepareTransaction() + mc.commitTransaction() + mc.rollbackTransaction());
		assertEquals(0, mc.reset() + mc.destroy());
		assertEquals("[execute, getMessage in, putMessage out, connect srv me, disconnect, begin, prepare, commit, rollback, reset, destroy]",
			Recorder.calls.toString());
	}

	@Test
	void missingActionsAreNotSupportedAndBaseClassesAnswerOk()
	{
		ManagedComponent mc = load(Queue.class);
		long h = instance(mc);
		int msg = EngineStub.newMessage(h, "m", "x");
		// Each of these must return 0 and leave no error recorded for the instance.
		assertEquals(0, mc.getMessage(msg, "q") + mc.putMessage(msg, "q") + mc.connect("s", "d", "u", "p") + mc.reset());
		assertFalse(mc.isConnected());
		assertEquals(0, EngineStub.lastErrorCode(h));
		// Missing actions return ERR_NOTSUP and the recorded text names the action, as in
		// "CommitTransaction action not supported by component".
		assertEquals(ErrorCode.ERR_NOTSUP.getValue(), mc.execute(msg, msg));
		assertEquals(ErrorCode.ERR_NOTSUP.getValue(), mc.commitTransaction());
		assertEquals("CommitTransaction action not supported by component", EngineStub.lastErrorText(h));
	}

	@Test
	void aThrowingActionGivesErrInvalidWithTheExceptionText()
	{
		ManagedComponent mc = load(Thrower.class);
		long h = instance(mc);
		int msg = EngineStub.newMessage(h, "m", "x");
		assertEquals(ErrorCode.ERR_INVALID.getValue(), mc.execute(msg, msg));
		assertEquals(ErrorCode.ERR_INVALID.getValue(), EngineStub.lastErrorCode(h));
		// contains is used because the text holds the exception message followed by " while
		// invoking the Execute action", and possibly more; the text is shown if the assertion
		// fails.
		assertTrue(EngineStub.lastErrorText(h).contains("no source today while invoking the Execute action"), EngineStub.lastErrorText(h));
	}

	@Test
	void setOptionTellsTheComponentAndIsReadBack()
	{
		ManagedComponent mc = load(Recorder.class);
		long h = instance(mc);
		Recorder.calls.clear();
		// Each call defines the option through EngineStub and passes its handle, so the second set
		// reports "fast" as the old value.
		assertEquals(0, mc.setOption(EngineStub.defineOption(h, "mode"), "fast"));
		assertEquals(0, mc.setOption(EngineStub.defineOption(h, "mode"), "slow"));
		assertEquals("slow", mc.getOption("mode"));
		assertEquals("[mode: null -> fast, mode: fast -> slow]", Recorder.calls.toString());
	}

	@Test
	void customOptionValueAsksTheEnvironmentHandlerBeforeTheComponent()
	{
		ManagedComponent mc = load(Recorder.class);
		mc.getEnvironment().addCustomOptionHandler(new CustomOptionHandler()
		{
			public String getOptionValue(String optName, String action, String oldval)
			{
				return "environment:" + oldval;
			}
		}, "table", "Execute");
		// The handler was registered for "table" under action "Execute", so asking with that
		// action uses it, while asking with a null action gets the component's own answer.
		assertEquals("environment:t1", mc.getOptionValue("table", "Execute", "t1"));
		assertEquals("component:t1", mc.getOptionValue("table", null, "t1"));
	}

	@Test
	void launcherRunsAComponentOnAFileAndFlushesItsLog(@TempDir File dir) throws Exception
	{
		File input = new File(dir, "input.txt");
		java.nio.file.Files.write(input.toPath(), "hello, engine".getBytes("UTF-8"));
		// The child gets this JVM's library path and class path, then the component class, home
		// and input file as arguments.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", System.getProperty("java.class.path"), EngineStub.class.getName(),
			Recorder.class.getName(), HOME, input.getPath()).start();
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		String err = new String(p.getErrorStream().readAllBytes(), "UTF-8");
		// Exit code 0 is expected, with the child's error output shown on failure; its standard
		// output must be the upper-cased file text.
		assertEquals(0, p.waitFor(), err);
		assertEquals("HELLO, ENGINE", out);
		assertTrue(err.contains("[INFO] 0 " + Recorder.class.getName() + ": upper-cased the source"), err);
	}
}

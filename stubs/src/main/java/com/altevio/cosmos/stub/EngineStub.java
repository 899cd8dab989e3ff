package com.altevio.cosmos.stub;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN for the data integration engine's launch of a component; it is not the engine.
 * Like the engine, it binds to the SDK by name, creates a native instance in libdjutil (its own
 * natives below), loads the component through ManagedComponentFactory, sets its options and runs
 * Execute on a source message read from a file.
 * <p>
 * Usage: <code>EngineStub &lt;component class&gt; &lt;component home&gt; [name=value ...]
 * &lt;input file&gt;</code>
 */
public class EngineStub
{
	static
	{
		System.loadLibrary("djutil");
	}

	/** Creates an instance with a name and returns its handle. */
	public static native long newInstance(String name);

	/** The instance's text option of that name, defined if it is not yet. */
	public static native long defineOption(long instance, String name);

	/** Creates a text message bound to a name on the instance and returns its handle. */
	public static native int newMessage(long instance, String name, String text);

	/** The text of a message. */
	public static native String getText(int message);

	/** The code of the instance's last error; 0 if there is none. */
	public static native int lastErrorCode(long instance);

	/** The text of the instance's last error. */
	public static native String lastErrorText(long instance);


	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.err.println("usage: EngineStub <component class> <component home> [name=value ...] <input file>");
			System.exit(2);
		}
		long instance = newInstance(args[0]);
		Class managed = Class.forName("com.altevio.cosmos.component.impl.ManagedComponent");
		Object component = Class.forName("com.altevio.cosmos.component.impl.ManagedComponentFactory")
			.getMethod("getManagedComponent", new Class[] { String.class, String.class, boolean.class, long.class })
			.invoke(null, new Object[] { args[0], args[1], Boolean.FALSE, Long.valueOf(instance) });
		if (component == null || lastErrorCode(instance) != 0)
			exit(instance, 1);

		Method setOption = managed.getMethod("setOption", new Class[] { long.class, String.class });
		for (int i = 2; i < args.length - 1; i++)
		{
			int eq = args[i].indexOf('=');
			String name = eq < 0 ? args[i] : args[i].substring(0, eq);
			String value = eq < 0 ? "" : args[i].substring(eq + 1);
			int rc = ((Integer) setOption.invoke(component, new Object[] { Long.valueOf(defineOption(instance, name)), value })).intValue();
			if (rc != 0)
				exit(instance, rc);
		}

		String input = new String(Files.readAllBytes(Paths.get(args[args.length - 1])), "UTF-8");
		int source = newMessage(instance, "source", input);
		int target = newMessage(instance, "target", "");
		int rc = ((Integer) managed.getMethod("execute", new Class[] { int.class, int.class })
			.invoke(component, new Object[] { Integer.valueOf(source), Integer.valueOf(target) })).intValue();
		if (rc != 0)
			exit(instance, rc);
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		out.print(getText(target));
		out.flush();
	}


	private static void exit(long instance, int rc)
	{
		System.err.println("Error " + lastErrorCode(instance) + ": " + lastErrorText(instance));
		System.exit(rc);
	}
}

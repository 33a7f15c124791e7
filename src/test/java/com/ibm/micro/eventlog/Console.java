package com.ibm.micro.eventlog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: captures what is printed to standard output and standard error while it runs.
 */
public class Console {
	public final ByteArrayOutputStream out = new ByteArrayOutputStream();
	public final ByteArrayOutputStream err = new ByteArrayOutputStream();

	public interface Action {
		void run() throws Exception;
	}

	public static Console capture(Action action) throws Exception {
		Console c = new Console();
		PrintStream oldOut = System.out, oldErr = System.err;
		System.setOut(new PrintStream(c.out, true));
		System.setErr(new PrintStream(c.err, true));
		try {
			action.run();
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		return c;
	}
}

// Stand-in for the portal's host framework (com.ibm.mm.framework): not the product's code.
package com.ibm.mm.framework.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/** Prints stack traces; callers override Throwable.printStackTrace with these, so print the trace by hand. */
public class ExceptionUtils {

	public static void printStackTrace(Throwable t) {
		printStackTrace(t, System.err);
	}

	public static void printStackTrace(Throwable t, PrintStream s) {
		PrintWriter w = new PrintWriter(s);
		printStackTrace(t, w);
	}

	public static void printStackTrace(Throwable t, PrintWriter w) {
		for (Throwable c = t, prev = null; c != null && c != prev; prev = c, c = c.getCause()) {
			w.println((c == t ? "" : "Caused by: ") + c);
			for (StackTraceElement e : c.getStackTrace())
				w.println("\tat " + e);
		}
		w.flush();
	}
}

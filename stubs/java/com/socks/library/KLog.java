// Stand-in for KLog (not served): static logging helpers that write to android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {
	private KLog() {
	}

	public static void e(Object msg) {
		Log.e(callerTag(), String.valueOf(msg));
	}

	public static void i(Object msg) {
		Log.i(callerTag(), String.valueOf(msg));
	}

	public static void w(Object msg) {
		Log.w(callerTag(), String.valueOf(msg));
	}

	/** Logs the objects, separated by spaces, under tag. */
	public static void w(String tag, Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objects.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(objects[i]);
		}
		Log.w(tag, sb.toString());
	}

	/** The simple name of the class that called KLog, used as the default tag. */
	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		// [0] is callerTag, [1] the KLog method, [2] its caller.
		if (trace.length < 3) {
			return "KLog";
		}
		String name = trace[2].getClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		return inner > 0 ? name.substring(0, inner) : name;
	}
}

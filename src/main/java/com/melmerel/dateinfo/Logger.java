/*
 * Logging wrapper in which only error writes to the Android log. The other levels discard their
 * messages, so debug and warning calls elsewhere in the app produce no output.
 */
package com.melmerel.dateinfo;

import android.util.Log;

public class Logger {
	
	public static void verbose(String tag, String msg) {
	}

	public static void verboseWithError(String tag, String msg, Throwable x) {
	}

	public static void debug(String tag, String msg) {
	}

	public static void info(String tag, String msg) {
	}

	public static void warning(String tag, String msg) {
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}


}

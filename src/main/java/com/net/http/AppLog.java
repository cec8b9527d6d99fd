/*
 * Thin static wrappers over android.util.Log at the debug, warn and error levels. logException
 * also passes the throwable to CrashReporter on a new thread, but only while the shared static
 * context is non-null.
 */
package com.net.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.HashMap;

public class AppLog {
	private static Context context;
	private static HashMap<String, String> extras;
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> levels = null;
	private static FileOutputStream logStream = null;

	public static void debug(final String logTag, final String message) {
		Log.d(logTag, message);
	}

	public static void logException(final String logTag, final String message, final Throwable exception) {
		// Logging comes first, so the stack trace reaches logcat even when no crash report is
		// made.
		Log.e(logTag, message, exception);
		if (context != null) {
			new CrashReporter(context, extras).createReportThread(exception).start();
		}
	}

	public static void warn(final String logTag, final String message) {
		Log.w(logTag, message);
	}

	public static void error(final String logTag, final String message) {
		Log.e(logTag, message);
	}
}

/*
 * Thin wrappers over android.util.Log that add a "~~~~~" marker to each message. Debug output is
 * gated by the static debugEnabled switch, while info and error always log. A Throwable is written
 * only as its toString text on a separate line, not as a stack trace.
 */
package com.evrotia.bookv4.common;

public class AppLog {

    public static boolean debugEnabled = false;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            // The two-argument debug and info forms repeat the tag inside the message text; the
            // two-argument error form does not.
            debug(tag, tag + "  " + msg, null);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            if (msg != null) {
                android.util.Log.d(tag, "~~~~~  " + msg);
            }
            if (tr != null) {
                android.util.Log.d(tag, tr.toString());
            }
        }
    }

    public static void info(String tag, String msg) {
        info(tag, tag + "  " + msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (msg != null) {
            android.util.Log.i(tag, "~~~~~  " + msg);
        }
        if (tr != null) {
            android.util.Log.i(tag, tr.toString());
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (msg != null) {
            android.util.Log.e(tag, "~~~~~  " + msg);
        }
        if (tr != null) {
            android.util.Log.e(tag, tr.toString());
        }
    }
}

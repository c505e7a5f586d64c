/*
 * Static wrappers over android.util.Log that prefix each tag with "LB_", so tag "BaseUtil" appears
 * as "LB_BaseUtil". log writes at verbose level.
 */
package com.galtenor.assetsonly.logging;

import android.util.Log;

/**
 * The module's logger: every tag is written to logcat under a common prefix.
 */
public class Logger {
    private static final String PREFIX = "LB_";

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }
}

/*
 * The SDK's log: debug lines are written only in debug mode, warnings always. Debug mode is the
 * manifest meta-data QG_Debug, read at init.
 */
package com.torrora.android.sdk.utils.log;

import android.util.Log;

public final class QGLog {
    private static boolean debugMod = false;

    private QGLog() {
    }

    public static boolean getDebugMod() {
        return debugMod;
    }

    public static void setDebugMod(boolean debug) {
        debugMod = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMod) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

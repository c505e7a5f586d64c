package com.account.verify;

import android.util.Log;

/**
 * Reports an error the user met (a failed order or verification) to the SDK's log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String title, String message) {
        Log.e("GSErrorReporter", title + ": " + message);
    }
}

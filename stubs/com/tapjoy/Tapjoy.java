// Stand-in for Tapjoy's Tapjoy: connect records the SDK key and flags (Recorder "Tapjoy") and tells
// the listener it connected, or failed (code 1) when the SDK key is empty.
package com.tapjoy;

import android.content.Context;
import android.text.TextUtils;

import java.util.Hashtable;

import standin.MainThread;
import standin.Recorder;

public final class Tapjoy {
    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        Recorder.record("Tapjoy", "connect", sdkKey, connectFlags);
        boolean ok = !TextUtils.isEmpty(sdkKey);
        if (listener != null) {
            MainThread.post(() -> {
                if (ok) {
                    listener.onConnectSuccess();
                } else {
                    listener.onConnectFailure(1, "SDK key is empty");
                }
            });
        }
        return ok;
    }
}

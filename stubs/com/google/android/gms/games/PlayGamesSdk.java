// Stand-in for Play Games Services v2's PlayGamesSdk: initialize must run before the clients are used.
package com.google.android.gms.games;

import android.content.Context;

import standin.Recorder;

public final class PlayGamesSdk {
    static boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
        Recorder.record("PlayGames", "initialize");
    }
}

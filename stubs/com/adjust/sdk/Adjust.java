// Stand-in for Adjust's Adjust: initSdk records the app token and environment (Recorder "Adjust").
package com.adjust.sdk;

import standin.Recorder;

public final class Adjust {
    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
        Recorder.record("Adjust", "initSdk", config.appToken, config.environment);
    }
}

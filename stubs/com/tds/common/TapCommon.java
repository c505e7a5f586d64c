// Stand-in for TapSDK 3's TapCommon: init records the game's TapTap settings (Recorder "TapTap").
package com.tds.common;

import com.tds.common.entities.TapConfig;

import standin.Recorder;

public final class TapCommon {
    private TapCommon() {
    }

    public static void init(TapConfig config) {
        Recorder.record("TapTap", "TapCommon.init", config.clientId, config.clientToken, config.regionType);
    }
}

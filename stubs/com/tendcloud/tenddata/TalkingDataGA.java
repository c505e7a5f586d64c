// Stand-in for TalkingData's game analytics TalkingDataGA: init is recorded (Recorder "TalkingData").
package com.tendcloud.tenddata;

import android.content.Context;

import standin.Recorder;

public final class TalkingDataGA {
    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channelId) {
        Recorder.record("TalkingData", "init", appId, channelId);
    }
}

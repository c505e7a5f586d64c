// Stand-in for Meta Audience Network's AudienceNetworkAds: initialize is recorded (Recorder "MetaAds").
package com.facebook.ads;

import android.content.Context;

import standin.Recorder;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Recorder.record("MetaAds", "initialize", context.getPackageName());
    }
}

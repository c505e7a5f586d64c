// Stand-in for ThinkingData's TDAnalytics: init is recorded (Recorder "ThinkingData").
package cn.thinkingdata.analytics;

import android.content.Context;

import standin.Recorder;

public final class TDAnalytics {
    private TDAnalytics() {
    }

    public static void init(Context context, String appId, String serverUrl) {
        Recorder.record("ThinkingData", "init", appId, serverUrl);
    }
}

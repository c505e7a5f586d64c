// Stand-in for DataTower's DT: initSDK is recorded (Recorder "DataTower").
package ai.datatower.analytics;

import android.content.Context;

import standin.Recorder;

public final class DT {
    private DT() {
    }

    public static void initSDK(Context context, String appId, String serverUrl, String channel, boolean isDebug, int logLevel, boolean manualEnableUpload) {
        Recorder.record("DataTower", "initSDK", appId, serverUrl, channel, isDebug, logLevel, manualEnableUpload);
    }
}

// Stand-in for SolarEngine's SolarEngineManager: records pre-init, init (app key and settings) and
// the purchases and orders it is sent (Recorder "SolarEngine"). Init answers 0 (success), or 1
// when there is no app key. No attribution is made, so the attribution listener is not called.
package com.reyun.solar.engine;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;

import standin.MainThread;
import standin.Recorder;

public final class SolarEngineManager {
    private static final SolarEngineManager instance = new SolarEngineManager();

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return instance;
    }

    public void preInit(Context context, String appKey) {
        Recorder.record("SolarEngine", "preInit", appKey);
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        Recorder.record("SolarEngine", "initialize", appKey, "log=" + config.logEnabled, "debug=" + config.debugModel, "fbAppID=" + config.fbAppID);
        int code = TextUtils.isEmpty(appKey) ? 1 : 0;
        MainThread.post(() -> callback.onInitializationCompleted(code));
    }

    public void trackPurchase(SEPurchaseEventModel model) {
        Recorder.record("SolarEngine", "trackPurchase", model);
    }

    public void trackOrder(SEOrderEventModel model) {
        Recorder.record("SolarEngine", "trackOrder", model);
    }
}

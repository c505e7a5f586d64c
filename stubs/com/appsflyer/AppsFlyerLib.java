// Stand-in for AppsFlyer's AppsFlyerLib: records init (dev key), the debug-log switch, start and the
// ad revenue and DMA consent it is sent (Recorder "AppsFlyer"). With no attribution server every install is
// organic, so after start the conversion listener hears af_status "Organic".
package com.appsflyer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.MainThread;
import standin.Recorder;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        Recorder.record("AppsFlyer", "setDebugLog", debugLog);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Recorder.record("AppsFlyer", "init", devKey);
        conversionListener = listener;
        return this;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    public void start(Context context) {
        Recorder.record("AppsFlyer", "start");
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            MainThread.post(() -> listener.onConversionDataSuccess(conversionData));
        }
    }

    public void setConsentData(AppsFlyerConsent consent) {
        Recorder.record("AppsFlyer", "setConsentData", consent);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Recorder.record("AppsFlyer", "logAdRevenue", adRevenueData, additionalParameters);
    }
}

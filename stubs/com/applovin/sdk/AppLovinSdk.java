// Stand-in for AppLovin's AppLovinSdk: initialize records the SDK key and mediation provider
// (Recorder "AppLovin") and tells the listener the SDK is ready.
package com.applovin.sdk;

import android.content.Context;

import standin.MainThread;
import standin.Recorder;

public final class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Recorder.record("AppLovin", "initialize", configuration.sdkKey, configuration.mediationProvider);
        MainThread.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }
}

// Stand-in for AdMob's MobileAds: initialize records the app id the manifest gives
// (com.google.android.gms.ads.APPLICATION_ID, Recorder "AdMob") and tells the listener it is done;
// the stand-in has no mediation adapters, so the status map is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

import standin.MainThread;
import standin.Recorder;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        String appId;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = metaData == null ? null : metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        if (appId == null) {
            throw new IllegalStateException("Missing application ID: com.google.android.gms.ads.APPLICATION_ID");
        }
        Recorder.record("AdMob", "initialize", appId);
        MainThread.post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }
}

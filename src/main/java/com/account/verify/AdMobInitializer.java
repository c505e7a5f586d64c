/*
 * Starts the Google Mobile Ads SDK when the app manifest declares an ads application ID and the
 * ads classes exist at runtime. On completion, logInitStatus logs the reported adapter names and
 * sets the static initialized flag.
 */
package com.account.verify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

public final class AdMobInitializer {
    private static boolean initialized;
    public static final AdMobInitializer INSTANCE = new AdMobInitializer();

    private AdMobInitializer() {
    }

    public final void initialize(Context context) {
        String appId = MetaDataReader.getString(context, "com.google.android.gms.ads.APPLICATION_ID");
        // A null or empty ID skips initialization entirely.
        if (!TextUtils.isEmpty(appId)) {
            try {
                // The reflective probe returns early with a log line instead of failing at the
                // MobileAds call below.
                Class.forName("com.google.android.gms.ads.MobileAds");
            } catch (ClassNotFoundException e) {
                Log.d("GSAdMobImpl", "no admob");
                return;
            }

            MobileAds.initialize(
                    context,
                    status -> logInitStatus(status));
        }
    }

    private static final void logInitStatus(InitializationStatus status) {
        Log.d("GSAdMobImpl", " init status " + status.getAdapterStatusMap().keySet());
        initialized = true;
    }
}

/*
 * Starts the AppLovin SDK only when the metadata read by MetaDataReader enables it and supplies an
 * SDK key. It uses "max" as the mediation provider and an empty segment collection, and the
 * completion callback only logs.
 */
package com.account.verify;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

public final class AppLovinInitializer {

    private static boolean initialized = false;
    public static final AppLovinInitializer instance = new AppLovinInitializer();

    private AppLovinInitializer() {}

    public void init(Context context) {
        // AppLovin is optional: skip when the SDK is missing or disabled
        try {
            // This throws when the AppLovin classes are not on the classpath. The catch then logs
            // and returns, so no AppLovin call below is reached.
            Class.forName("com.applovin.sdk.AppLovinSdk");
            boolean enable = MetaDataReader.getBoolean(context, "Applovin_Enable");
            if (!enable) {
                return;
            }
            // The flag is set before the key check, so it is already true even when init later
            // returns for an empty key.
            initialized = true;
        } catch (Exception e) {
            Log.d("GSApplovin", "no sdk");
            return;
        }

        String sdkKey = MetaDataReader.getString(context, "applovin.sdk.key");
        if (TextUtils.isEmpty(sdkKey)) {
            return;
        }

        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(sdkKey)
                        .setMediationProvider("max")
                        .setSegmentCollection(MaxSegmentCollection.builder().build())
                        .build();
        AppLovinSdk.getInstance(context).
                initialize(initConfig, AppLovinInitializer::onSdkInitialized);
    }

    private static void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        Log.d("GSApplovin", "init sdk success");
    }

}

/*
 * Initializes the Audience Network ads SDK only if its rewarded video class is present at runtime.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

public final class MetaAdHelper {
    public static final MetaAdHelper INSTANCE = new MetaAdHelper();

    private MetaAdHelper() {
    }

    public final void initMetaAds(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only ClassNotFoundException is caught; when the class is found, initialize receives the
        // application context rather than the activity.
        try {
            Class.forName("com.facebook.ads.RewardedVideoAd");
        } catch (ClassNotFoundException e) {
            Log.d("GSMetaAdImpl", "no meta ad");
            return;
        }
        AudienceNetworkAds.initialize(activity.getApplicationContext());
    }

}

package com.account.verify;

import android.util.Log;

/**
 * The one place the SDK reports account and payment events to the analytics and attribution
 * trackers, and where the Play licence key used to rebuild purchases is kept.
 */
public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    private String publicKey = "";

    private Analytics() {
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /** A new account was made. */
    public static void reportNewUser(String uid, String username, String openType) {
        Log.d("GSAnalytics", "new user " + uid + " openType " + openType);
        // The trackers' registration events (KochavaTracker, TikTokTracker...) are sent from here.
    }
}

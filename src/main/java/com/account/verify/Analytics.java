package com.account.verify;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.Map;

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

    /**
     * A payment went through: the amount and currency reported, the game's and the SDK's order
     * ids, the product, and the Play purchase when there is one (extend may say "sandbox").
     */
    public static void reportPayment(double amount, String productOrderId, String qkOrderId, String goodsId,
                                     String orderSubject, String currency, Purchase purchase, Map<String, ?> extend) {
        Log.d("GSAnalytics", "payment " + productOrderId + "/" + qkOrderId + " " + goodsId + " " + amount + " " + currency + " " + extend);
        // The trackers' purchase events (KochavaTracker, SolarEngineTracker, DataTowerTracker, TapDbManager...) are sent from here.
    }
}

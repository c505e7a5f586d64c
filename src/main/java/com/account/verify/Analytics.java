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
        KochavaTracker.INSTANCE.trackRegistration(uid, username, openType);
        TikTokTracker.INSTANCE.onRegister(uid, username, openType);
    }

    /** A user logged in: the trackers learn who it is, and the Helpshift session follows the user. */
    public static void reportLogin(String uid, String username, String openType, String token) {
        KochavaTracker.INSTANCE.trackLogin(uid, username, openType);
        TikTokTracker.INSTANCE.onLogin(uid, username, openType);
        TapDbManager.getInstance().onLoginSuccess(uid, username, token);
        HelpshiftHelper.INSTANCE.login(uid, username);
    }

    /** The user logged out. */
    public static void reportLogout() {
        TikTokTracker.INSTANCE.logout();
        HelpshiftHelper.INSTANCE.logout();
    }

    /**
     * A payment went through: the amount and currency reported, the game's and the SDK's order
     * ids, the product, and the Play purchase when there is one (extend may say "sandbox").
     */
    public static void reportPayment(double amount, String productOrderId, String qkOrderId, String goodsId,
                                     String orderSubject, String currency, Purchase purchase, Map<String, ?> extend) {
        Log.d("GSAnalytics", "payment " + productOrderId + "/" + qkOrderId + " " + goodsId + " " + amount + " " + currency + " " + extend);
        KochavaTracker.INSTANCE.trackPurchase(productOrderId, qkOrderId, goodsId, orderSubject, amount, currency, purchase);
        SolarEngineTracker.instance.trackPurchase(productOrderId, qkOrderId, goodsId, orderSubject, amount, currency, purchase, extend);
        DataTowerTracker.INSTANCE.reportPurchase(productOrderId, qkOrderId, goodsId, orderSubject, amount, currency, purchase);
        // TapDB takes the amount in hundredths of the currency and the way it was paid.
        TapDbManager.getInstance().reportPurchase(productOrderId, goodsId, Math.round(amount * 100), currency, "GooglePlay");
    }
}

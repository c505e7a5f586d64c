package com.torrora.android.sdk;

import android.app.Activity;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

/**
 * What the game calls. Each call hands over to SDKImpl; results come back through the callbacks
 * declared here.
 */
public class QuickGameManager {
    private static final QuickGameManager INSTANCE = new QuickGameManager();

    private QuickGameManager() {
    }

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: settings from the manifest meta-data, the game's settings from the server for
     * productCode, then callback.onInitFinished. Shows the update prompt when the server names a
     * newer version.
     */
    public void init(Activity activity, String productCode, SDKCallback callback) {
        SDKImpl.getInstance().init(activity, productCode, callback);
    }

    /** Logs the user out; the game hears onLogout and the SDK's open screens close. */
    public void logout(Activity activity) {
        SDKImpl.getInstance().logout(activity);
    }

    /**
     * Pays for the game's order (a one-time product, or a subscription when its skuType is "subs")
     * with Google Play for the logged-in user. callback hears onPaySuccess, onPayCancel or
     * onPayFailed with the game's order id and the SDK's order number.
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        SDKImpl.getInstance().pay(activity, orderInfo, roleInfo, callback);
    }

    /** Told when a login made a new account, before onLoginFinished. */
    public void setNewUserCallback(NewUserCallback callback) {
        SDKImpl.getInstance().setNewUserCallback(callback);
    }

    public interface SDKCallback {
        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onInitFinished(boolean success, String msg);

        void onGooglePlaySub(String googleInAppSkuId, String googlePlaySubProductId, boolean subSuccess, boolean autoPay);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String productId, String cpOrderId, String extraInfo);

        void onPayCancel(String orderId, String productId, String cpOrderId);

        void onPayFailed(String orderId, String productId, String cpOrderId);
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    public interface NewUserCallback {
        void succeed(String uid, String username);
    }

    /** The game's account-centre callback; its methods do nothing unless the game overrides them. */
    public static class QGUserBindCallback {
    }
}

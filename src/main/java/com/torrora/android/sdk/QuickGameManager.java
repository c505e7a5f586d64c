package com.torrora.android.sdk;

import android.app.Activity;

import com.account.verify.QuickGameCallbacks;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.LoginEventTraceListener;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity;
import com.torrora.android.sdk.switchaccount.SwitchAccountWithThirdInfoActivity;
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

    /**
     * Signs the user in: the terms screen until they are agreed to, then the login screen, which
     * first tries the saved session. The game hears onLoginFinished.
     */
    public void login(Activity activity) {
        SDKImpl.getInstance().login(activity);
    }

    /** Signs the user in with an email and the code sent to it. */
    public void loginWithEmailCode(Activity activity) {
        EmailCodeLoginActivity.launcher.start(activity);
    }

    /** Switches to the third-party account of uid that logged in on this device before. */
    public void switchAccount(Activity activity, String uid) {
        SwitchAccountWithThirdInfoActivity.Companion.start(activity, uid);
    }

    /** Told how an account switch ended. */
    public void setSwitchAccountListener(SwitchAccountListener listener) {
        QuickGameCallbacks.INSTANCE.setSwitchAccountListener(listener);
    }

    /** Told each step of the login screen. */
    public void setLoginTraceListener(LoginEventTraceListener listener) {
        QuickGameCallbacks.INSTANCE.setLoginTraceListener(listener);
    }

    /** Logs the user out; the game hears onLogout and the SDK's open screens close. */
    public void logout(Activity activity) {
        SDKImpl.getInstance().logout(activity);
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

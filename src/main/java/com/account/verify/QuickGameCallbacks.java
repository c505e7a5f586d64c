/*
 * Holds one process-wide set of game SDK listeners and callbacks in static fields, reached through
 * the INSTANCE singleton. Each setter simply overwrites its field, and each getter returns the
 * registered object or a fallback. Fallbacks come in two forms: lambdas forwarding to private
 * handlers that do nothing, and new NoOp instances created on every call. Three getters, for
 * third-party login, pre-registration and network connection, have no fallback and return null
 * until set. Because the fields are static, registering through INSTANCE affects every caller in
 * the process.
 */
package com.account.verify;

import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.listener.BindFailedListener;
import com.torrora.android.sdk.listener.CheckThirdBindListener;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.torrora.android.sdk.listener.GooglePreRegisterListener;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.listener.LoginEventTraceListener;
import com.torrora.android.sdk.listener.NetworkConnectListener;
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.listener.UserBindListener;
import com.torrora.android.sdk.listener.UserUnBindListener;

public final class QuickGameCallbacks {
    /**
     * All listener fields start null; a null field is what triggers the fallback in the matching
     * getter, where one exists.
     */
    private static UserBindListener userBindListener;
    private static SwitchAccountListener switchAccountListener;
    private static UserUnBindListener userUnBindListener;
    private static BindFailedListener bindFailedListener;
    private static CheckThirdBindListener thirdBindListener;
    private static QuickGameManager.CustomerServiceCallback customerServiceCallback;
    private static QuickGameManager.SDKCallback sdkCallback;
    private static CheckThirdLoginListener thirdLoginListener;
    private static GooglePreRegisterListener preRegisterListener;
    private static QuickGameManager.QGPaymentCallback paymentCallback;
    private static GooglePurchaseCallback googlePurchaseCallback;
    private static HWFirebaseCallback firebaseCallback;
    private static LoginEventTraceListener loginTraceListener;
    private static SwitchAccountEventTraceListener switchAccountTraceListener;
    private static NetworkConnectListener networkConnectListener;

    /**
     * When unset, returns a new lambda on each call that forwards the error code and message to
     * onUserBindEvent, so the caller always gets a non-null listener whose events are discarded.
     */
    public final UserBindListener getUserBindListener() {
        return userBindListener == null
                ? (errorCode, errorMsg) -> onUserBindEvent(errorCode, errorMsg)
                : userBindListener;
    }

    /**
     * Reads the field into a local once so the null test and the returned value see the same
     * reference; an unset field yields a fresh NoOpSwitchAccountListener per call.
     */
    public final SwitchAccountListener getSwitchAccountListener() {
        SwitchAccountListener listener = switchAccountListener;
        return listener == null ? new NoOpSwitchAccountListener() : listener;
    }

    public final UserUnBindListener getUserUnBindListener() {
        return userUnBindListener == null
                ? (errorCode, errorMsg) -> onUserUnBindEvent(errorCode, errorMsg)
                : userUnBindListener;
    }

    public final BindFailedListener getBindFailedListener() {
        return bindFailedListener == null
                ? (errorCode, errorMsg) -> onBindFailedEvent(errorCode, errorMsg)
                : bindFailedListener;
    }

    public final CheckThirdBindListener getThirdBindListener() {
        return thirdBindListener == null
                ? (errorCode, errorMsg) -> onThirdBindEvent(errorCode, errorMsg)
                : thirdBindListener;
    }

    /**
     * The customer-service fallback takes no arguments and forwards to onCustomerServiceEvent.
     */
    public final QuickGameManager.CustomerServiceCallback getCustomerServiceCallback() {
        return customerServiceCallback == null
                ? () -> onCustomerServiceEvent()
                : customerServiceCallback;
    }

    public final QuickGameManager.SDKCallback getSdkCallback() {
        QuickGameManager.SDKCallback callback = sdkCallback;
        return callback == null ? new NoOpSdkCallback() : callback;
    }

    /**
     * No fallback here: callers get null until setThirdLoginListener is called and must check for
     * it.
     */
    public final CheckThirdLoginListener getThirdLoginListener() {
        return thirdLoginListener;
    }

    public final GooglePreRegisterListener getPreRegisterListener() {
        return preRegisterListener;
    }

    /**
     * Like the two getters above, this can return null when nothing has been registered.
     */
    public final NetworkConnectListener getNetworkConnectListener() {
        return networkConnectListener;
    }

    public final QuickGameManager.QGPaymentCallback getPaymentCallback() {
        QuickGameManager.QGPaymentCallback callback = paymentCallback;
        return callback == null ? new NoOpPaymentCallback() : callback;
    }

    /**
     * The fallback matches the four-argument purchase callback, passing the error code, message,
     * purchased flag and Purchase through to onGooglePurchaseEvent.
     */
    public final GooglePurchaseCallback getGooglePurchaseCallback() {
        return googlePurchaseCallback == null
                ? (errorCode, errorMsg, purchased, purchase) -> onGooglePurchaseEvent(errorCode, errorMsg, purchased, purchase)
                : googlePurchaseCallback;
    }

    public final HWFirebaseCallback getFirebaseCallback() {
        HWFirebaseCallback callback = firebaseCallback;
        return callback == null ? new NoOpFirebaseCallback() : callback;
    }

    public final LoginEventTraceListener getLoginTraceListener() {
        return loginTraceListener == null
                ? (event, message) -> onLoginTraceEvent(event, message)
                : loginTraceListener;
    }

    public final SwitchAccountEventTraceListener getSwitchAccountTraceListener() {
        return switchAccountTraceListener == null
                ? (event, message) -> onSwitchAccountTraceEvent(event, message)
                : switchAccountTraceListener;
    }

    /**
     * Passing null clears the registration, after which getSdkCallback falls back to a
     * NoOpSdkCallback again; the same holds for every setter whose getter has a fallback.
     */
    public final void setSdkCallback(QuickGameManager.SDKCallback callback) {
        sdkCallback = callback;
    }

    public final void setThirdLoginListener(CheckThirdLoginListener callback) {
        thirdLoginListener = callback;
    }

    public final void setPreRegisterListener(GooglePreRegisterListener callback) {
        preRegisterListener = callback;
    }

    public final void setPaymentCallback(QuickGameManager.QGPaymentCallback callback) {
        paymentCallback = callback;
    }

    public final void setGooglePurchaseCallback(GooglePurchaseCallback callback) {
        googlePurchaseCallback = callback;
    }

    public final void setUserBindListener(UserBindListener listener) {
        userBindListener = listener;
    }

    public final void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public final void setUserUnBindListener(UserUnBindListener listener) {
        userUnBindListener = listener;
    }

    public final void setBindFailedListener(BindFailedListener listener) {
        bindFailedListener = listener;
    }

    public final void setThirdBindListener(CheckThirdBindListener listener) {
        thirdBindListener = listener;
    }

    public final void setCustomerServiceCallback(QuickGameManager.CustomerServiceCallback callback) {
        customerServiceCallback = callback;
    }

    public final void setFirebaseCallback(HWFirebaseCallback callback) {
        firebaseCallback = callback;
    }

    public final void setLoginTraceListener(LoginEventTraceListener listener) {
        loginTraceListener = listener;
    }

    public final void setNetworkConnectListener(NetworkConnectListener listener) {
        networkConnectListener = listener;
    }

    public final void setSwitchAccountTraceListener(SwitchAccountEventTraceListener listener) {
        switchAccountTraceListener = listener;
    }

    /**
     * Stores the user-bind callback, whose field is declared further down next to the constructor.
     */
    public final void setUserBindCallback(QuickGameManager.QGUserBindCallback callback) {
        userBindCallback = callback;
    }

    public final QuickGameManager.QGUserBindCallback getUserBindCallback() {
        QuickGameManager.QGUserBindCallback callback = userBindCallback;
        // The fallback constructs QuickGameManager.QGUserBindCallback directly, so that type is a
        // concrete class rather than an interface, and the default is a plain instance of it with
        // no overrides.
        return callback == null ? new QuickGameManager.QGUserBindCallback() : callback;
    }

    private static QuickGameManager.QGUserBindCallback userBindCallback;
    /**
     * Private so that INSTANCE, created in the static initializer below, is the only instance.
     */
    private QuickGameCallbacks() {

    }

    /**
     * Targets of the fallback lambdas; they are empty, so events reach no one when no listener is
     * set.
     */
    private static final void onUserBindEvent(int error, String msg) {

    }

    private static final void onUserUnBindEvent(int error, String msg) {
    }

    private static final void onBindFailedEvent(int error, String msg) {
    }

    private static final void onThirdBindEvent(int error, String msg) {
    }

    private static final void onCustomerServiceEvent() {
    }

    /**
     * Receives purchase results with a String error code, unlike the int codes of the bind
     * handlers.
     */
    private static final void onGooglePurchaseEvent(String errorCode, String errorMsg, boolean purchased, Purchase purchase) {
    }

    /**
     * The two trace handlers take different LoginEvent types, one nested in each trace listener
     * interface.
     */
    private static final void onLoginTraceEvent(LoginEventTraceListener.LoginEvent event, String message) {
    }

    private static final void onSwitchAccountTraceEvent(SwitchAccountEventTraceListener.LoginEvent event, String message) {
    }
    /**
     * Assigned once in the static block when the class is first initialized.
     */
    public static final QuickGameCallbacks INSTANCE;

    static {
        INSTANCE = new QuickGameCallbacks();
    }

}

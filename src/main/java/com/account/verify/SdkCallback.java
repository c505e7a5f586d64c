/*
 * Callback contract through which the login pages reach their host: register, email login, a
 * third-party login and its cancel, guest and account login, forgot password, exit and toasts.
 */
package com.account.verify;

public interface SdkCallback {
    void onOpenRegister();
    void onOpenEmailLogin(int type);
    void onThirdLogin(String uid, String userName, String accessToken, String appToken, String openType);
    void onGuestLogin();
    void onExit();
    void onThirdLoginCancel();
    void onAccountLogin(String account, String password);
    void onOpenForgotPassword();
    void onToast(String msg);
}

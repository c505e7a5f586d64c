/*
 * Callback contract through which SDK events reach the host: readiness, codes, order creation,
 * payment results, exit, relogin and toast messages.
 */
package com.account.verify;

public interface SdkCallback {
    void onSdkReady();
    void onCode(int code);
    void onOrderCreated(String first, String second, String third, String fourth, String fifth);
    void onRefresh();
    void onExit();
    void onRelogin();
    void onPayResult(String orderId, String status);
    void onPayCancel();
    void onToast(String msg);
}

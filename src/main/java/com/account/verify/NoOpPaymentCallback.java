/*
 * Payment callback whose success, cancel and failure hooks all do nothing; QuickGameCallbacks
 * returns a fresh one when no payment callback has been set.
 */
package com.account.verify;

import com.torrora.android.sdk.QuickGameManager;

public final class NoOpPaymentCallback
implements QuickGameManager.QGPaymentCallback {
    NoOpPaymentCallback() {
    }

    public void onPaySuccess(String orderId, String productId, String cpOrderId, String extraInfo) {
    }

    public void onPayCancel(String orderId, String productId, String cpOrderId) {
    }

    public void onPayFailed(String orderId, String productId, String cpOrderId) {
    }
}

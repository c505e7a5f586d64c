/*
 * Hands the game a Google Play purchase that was paid, with the game's and the SDK's order ids.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.Purchase;

public interface GooglePurchaseCallback {

    void onPaySuccessWithPurchase(String productOrderId, String qkOrderNo, boolean verified, Purchase purchase);
}

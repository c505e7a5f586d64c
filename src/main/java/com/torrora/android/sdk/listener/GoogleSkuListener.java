/*
 * Receives the game-facing prices of the products a query asked for.
 */
package com.torrora.android.sdk.listener;

import com.torrora.android.sdk.bean.GoogleSku;

import java.util.List;

public interface GoogleSkuListener {

    void onResult(List<GoogleSku> skus);
}

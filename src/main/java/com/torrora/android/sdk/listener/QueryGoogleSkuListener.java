/*
 * Receives the product details a Google Play query found.
 */
package com.torrora.android.sdk.listener;

import java.util.List;

public interface QueryGoogleSkuListener {

    void onResult(List list);
}

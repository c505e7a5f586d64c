/*
 * Callback that receives the list of ProductDetails items from a Google SKU query.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QueryGoogleSkuV5Listener {

    void onResult(List<ProductDetails> skuInfoList);


}

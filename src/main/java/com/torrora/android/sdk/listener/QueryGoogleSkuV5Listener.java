/*
 * Callback that receives the list of m_2 items from a Google SKU query.
 */
package com.torrora.android.sdk.listener;

import com.android.billingclient.api.m_2;

import java.util.List;

public interface QueryGoogleSkuV5Listener {

    void onResult(List<m_2> skuInfoList);


}

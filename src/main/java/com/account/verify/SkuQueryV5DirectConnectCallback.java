/*
 * Connection listener for querySkuDetailsV5Direct: after a successful connection it calls
 * querySkusDirect on the same connector with the stored goods ids and
 * SkuQueryV5DirectResultCallback; a failed connection gives the listener an empty list.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.ArrayList;
import java.util.List;

public final class SkuQueryV5DirectConnectCallback implements BillingClientHelper.ConnectListener {
    final QueryGoogleSkuV5Listener listener;
    final BillingClientHelper connector;
    final List goodsIds;

    SkuQueryV5DirectConnectCallback(QueryGoogleSkuV5Listener _listener, BillingClientHelper _connector, List _goodsIds) {
        listener = _listener;
        connector = _connector;
        goodsIds = _goodsIds;
    }

    @Override
    public void onConnectFailed(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        listener.onResult(new ArrayList());
    }

    @Override
    public void onConnectSuccess() {
        // Uses the context held by SDKImpl, not one stored in this callback.
        connector.querySkusDirect(SDKImpl.getInstance().getContext(), goodsIds, new SkuQueryV5DirectResultCallback(listener));
    }
}

/*
 * Connection listener for querySkuDetailsV5: on success it runs querySkus on the same connector
 * with the stored goods ids, wrapping the listener in SkuQueryV5ResultCallback; on failure it
 * answers the listener with an empty list.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.ArrayList;
import java.util.List;

public final class SkuQueryV5ConnectCallback implements BillingClientHelper.ConnectListener {
    final QueryGoogleSkuV5Listener listener;
    final BillingClientHelper connector;
    final List goodsIds;

    SkuQueryV5ConnectCallback(QueryGoogleSkuV5Listener _listener, BillingClientHelper _connector, List _goodsIds) {
        listener = _listener;
        connector = _connector;
        goodsIds = _goodsIds;
    }

    @Override
    public void onConnectFailed(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The empty list tells the listener nothing was found; the failure message is not passed
        // on.
        listener.onResult(new ArrayList());
    }

    @Override
    public void onConnectSuccess() {
        connector.querySkus(SDKImpl.getInstance().getContext(), goodsIds, new SkuQueryV5ResultCallback(listener));
    }
}

/*
 * Adapts a BillingClientHelper result callback to a QueryGoogleSkuListener, so the listener
 * receives a list whether the query succeeds or fails.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import com.torrora.android.sdk.listener.QueryGoogleSkuListener;

import java.util.ArrayList;
import java.util.List;

public final class SkuQueryCallback implements BillingClientHelper.ResultCallback {
    final QueryGoogleSkuListener listener;

    SkuQueryCallback(QueryGoogleSkuListener _listener) {
        listener = _listener;
    }

    public void handleResult(List result) {
        Intrinsics.checkNotNullParameter(result, "result");
        listener.onResult(result);
    }

    @Override
    public void onFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The error text is dropped, so a failure looks like an empty result to the listener.
        listener.onResult(new ArrayList());
    }

    @Override
    public void onSuccess(Object obj) {
        // obj must be a List, or the cast throws.
        handleResult((List) obj);
    }
}

package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

/**
 * Same as ActivityConnectCallback but passes a Context; a connect error gives no retry and no
 * report.
 */
public final class ContextConnectCallback implements BillingConnector.ConnectListener {
    final BillingConnector connector;
    final Context context;

    ContextConnectCallback(BillingConnector _connector, Context _context) {
        connector = _connector;
        context = _context;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void onConnectSuccess() {
        connector.handleContextConnected(context);
    }
}

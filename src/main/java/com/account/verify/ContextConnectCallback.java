/*
 * Connection listener used by initBillingIfEnabled: on success it hands the stored Context back to
 * the connecting BillingClientHelper through handleContextConnected.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

public final class ContextConnectCallback implements BillingClientHelper.ConnectListener {
    final BillingClientHelper connector;
    final Context context;

    ContextConnectCallback(BillingClientHelper _connector, Context _context) {
        connector = _connector;
        context = _context;
    }

    @Override
    public void onConnectFailed(String message) {
        // A failed connection ends here after the non-null check, with no report.
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void onConnectSuccess() {
        connector.handleContextConnected(context);
    }
}

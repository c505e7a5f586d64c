/*
 * Connection listener used by initBillingOnce: on success it passes the stored activity back to
 * the same BillingClientHelper through handleContextConnected.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;

public final class ActivityConnectCallback implements BillingClientHelper.ConnectListener {
    final BillingClientHelper connector;
    final Activity activity;

    ActivityConnectCallback(BillingClientHelper _connector, Activity _activity) {
        connector = _connector;
        activity = _activity;
    }

    @Override
    public void onConnectFailed(String message) {
        // A failed connection only has its message checked for null; nothing is reported.
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void onConnectSuccess() {
        connector.handleContextConnected(activity);
    }
}

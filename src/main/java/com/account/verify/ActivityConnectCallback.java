package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;

/**
 * Connect errors are dropped silently; only a successful connect hands the activity to the
 * connector.
 */
public final class ActivityConnectCallback implements BillingConnector.ConnectListener {
    final BillingConnector connector;
    final Activity activity;

    ActivityConnectCallback(BillingConnector _connector, Activity _activity) {
        connector = _connector;
        activity = _activity;
    }

    @Override
    public void onError(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void onConnectSuccess() {
        connector.handleActivityConnected(activity);
    }
}

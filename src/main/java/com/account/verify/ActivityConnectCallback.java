package com.account.verify;

import G3.q_2;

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
        q_2.f(message, "message");
    }

    @Override
    public void onConnectSuccess() {
        connector.handleActivityConnected(activity);
    }
}

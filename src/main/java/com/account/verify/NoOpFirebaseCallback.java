/*
 * Firebase messaging callback that ignores new tokens, incoming messages and token results;
 * QuickGameCallbacks hands it out when no callback is registered.
 */
package com.account.verify;

import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;

public final class NoOpFirebaseCallback
implements HWFirebaseCallback {
    NoOpFirebaseCallback() {
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onGetToken(boolean success, String token) {
    }
}

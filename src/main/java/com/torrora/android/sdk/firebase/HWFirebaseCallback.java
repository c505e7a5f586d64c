/*
 * The game's push callback: a new or fetched Firebase Messaging token, and each message received.
 */
package com.torrora.android.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {

    void onNewToken(String token);

    void onMessageReceived(RemoteMessage message);

    void onGetToken(boolean success, String token);
}

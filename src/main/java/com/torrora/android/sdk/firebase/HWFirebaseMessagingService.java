package com.torrora.android.sdk.firebase;

import com.account.verify.HelpshiftHelper;
import com.account.verify.QuickGameCallbacks;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives Firebase Cloud Messaging's new push tokens and messages: a token goes to Helpshift and
 * the game, a message from Helpshift (origin "helpshift") to Helpshift, every message to the game
 * (QuickGameCallbacks' HWFirebaseCallback).
 */
public class HWFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        HelpshiftHelper.INSTANCE.registerPushToken(token);
        QuickGameCallbacks.INSTANCE.getFirebaseCallback().onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if ("helpshift".equals(message.getData().get("origin"))) {
            HelpshiftHelper.INSTANCE.handlePush(message.getData());
        }
        QuickGameCallbacks.INSTANCE.getFirebaseCallback().onMessageReceived(message);
    }
}

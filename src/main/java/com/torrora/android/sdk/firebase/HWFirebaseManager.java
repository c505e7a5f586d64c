package com.torrora.android.sdk.firebase;

import android.content.Context;

import com.account.verify.AgreementPrefs;
import com.account.verify.QuickGameCallbacks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torrora.android.sdk.SDKImpl;

import java.util.Collections;

/**
 * Firebase for the SDK: the measurement consent the DMA screens ask for (applied to Firebase
 * Analytics and stored as AgreementPrefs "SDK_DMA_OPTION"/"firebase", 1 granted, 0 denied), and
 * the push token for the game's HWFirebaseCallback.
 */
public final class HWFirebaseManager {
    private static final HWFirebaseManager INSTANCE = new HWFirebaseManager();

    private HWFirebaseManager() {
    }

    public static HWFirebaseManager getInstance() {
        return INSTANCE;
    }

    public void setDMAConfig(boolean granted) {
        Context context = SDKImpl.getInstance().getContext();
        FirebaseAnalytics.getInstance(context).setConsent(Collections.singletonMap(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,
                granted ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED));
        AgreementPrefs.putPref(context, "SDK_DMA_OPTION", "firebase", granted ? 1 : 0);
    }

    /** Asks Firebase Messaging for this install's push token for the game (onGetToken); new tokens reach HWFirebaseMessagingService. */
    public void fetchToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                QuickGameCallbacks.INSTANCE.getFirebaseCallback().onGetToken(task.isSuccessful(), task.isSuccessful() ? task.getResult() : ""));
    }
}

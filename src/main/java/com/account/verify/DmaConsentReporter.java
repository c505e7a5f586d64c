package com.account.verify;

import android.content.Context;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;

/**
 * Reports the player's DMA choice to attribution (AppsFlyer's consent data for a user subject to
 * GDPR), so the events it sends carry it.
 */
public final class DmaConsentReporter {
    private static final DmaConsentReporter INSTANCE = new DmaConsentReporter();

    private DmaConsentReporter() {
    }

    public static DmaConsentReporter getInstance() {
        return INSTANCE;
    }

    public void updateConsent(Context context, boolean adPersonalization, boolean userData) {
        AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forGDPRUser(userData, adPersonalization));
    }
}

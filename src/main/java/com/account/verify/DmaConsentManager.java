package com.account.verify;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps the player's DMA choice (ad personalization, user data for ads) and applies it to Google's
 * consent mode through Firebase Analytics. Before a choice is made in this run, the stored one
 * (AgreementPrefs "SDK_DMA_OPTION", granted when none) is applied.
 */
public final class DmaConsentManager {
    private static final DmaConsentManager INSTANCE = new DmaConsentManager();

    private Boolean adPersonalization;
    private Boolean userData;

    private DmaConsentManager() {
    }

    public static DmaConsentManager getInstance() {
        return INSTANCE;
    }

    public void setConsent(boolean adPersonalization, boolean userData) {
        this.adPersonalization = adPersonalization;
        this.userData = userData;
    }

    public void applyConsent(Application application) {
        boolean ad = adPersonalization != null ? adPersonalization : AgreementPrefs.getBoolean(application, "SDK_DMA_OPTION", "ad_personalization", true);
        boolean data = userData != null ? userData : AgreementPrefs.getBoolean(application, "SDK_DMA_OPTION", "user_data", true);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, ad ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, data ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        FirebaseAnalytics.getInstance(application).setConsent(consent);
    }
}

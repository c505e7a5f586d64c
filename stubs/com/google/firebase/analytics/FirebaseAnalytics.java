// Stand-in for Firebase Analytics' FirebaseAnalytics: records the consent it is given
// (Recorder "FirebaseAnalytics"), one call per setConsent, in the order of the map's types.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import standin.Recorder;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public enum ConsentType {
        ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Recorder.record("FirebaseAnalytics", "setConsent", new TreeMap<>(consentSettings));
    }
}

// Stand-in for UMP's ConsentInformation: an update decides whether consent is required. The
// stand-in knows no real location, so only a debug geography of EEA makes it required (with a
// consent form available); elsewhere it is not required. Each update is recorded (Recorder "UMP").
package com.google.android.ump;

import android.app.Activity;

import standin.MainThread;
import standin.Recorder;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = params.debugSettings;
        boolean eea = debug != null && debug.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        Recorder.record("UMP", "requestConsentInfoUpdate", eea ? "EEA" : "not EEA",
                debug == null ? "[]" : debug.testDeviceHashedIds, params.tagForUnderAgeOfConsent);
        if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        MainThread.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return consentStatus == ConsentStatus.REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}

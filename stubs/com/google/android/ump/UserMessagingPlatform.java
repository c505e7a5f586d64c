// Stand-in for UMP's UserMessagingPlatform: when consent is required the stand-in consent form is
// shown and closed with the user's choice taken (status OBTAINED), and recorded (Recorder "UMP");
// otherwise the listener is told at once, as the real call does.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import standin.MainThread;
import standin.Recorder;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            Recorder.record("UMP", "consentFormShown");
            consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        }
        MainThread.post(() -> listener.onConsentFormDismissed(null));
    }
}

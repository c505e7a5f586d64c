/*
 * Drives the Google User Messaging Platform consent flow. requestConsent first checks that the
 * library can be loaded. It then builds request parameters, adding an EEA debug geography and a
 * test device when the manifest enables test mode, and asks for a consent info update. On success
 * the form is loaded and shown if one is available and required; failures and the form's dismissal
 * are only logged. The ConsentInformation and the availability flag are static and shared by every
 * call.
 */
package com.account.verify;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;

public final class ConsentManager {
    private static ConsentInformation consentInformation;
    /**
     * Written only by requestConsent, so showConsentFormIfRequired does nothing until
     * requestConsent has run and found the library.
     */
    private static boolean umpAvailable;
    public static final ConsentManager INSTANCE = new ConsentManager();

    private ConsentManager() {
    }

    public static final void requestConsent(Activity activity) {
        try{
            // If the class cannot be loaded, the method returns before touching any UMP type and
            // the flag stays false.
            Class.forName("com.google.android.ump.UserMessagingPlatform");
            umpAvailable = true;
        }catch (Exception e){
            umpAvailable = false;
            return;
        }
        // 檢查是否為測試模式
        boolean test = MetaDataReader.getBoolean(activity, "UMP_Test");
        String hashedId = MetaDataReader.getString(activity, "UMP_TestDeviceHashedId");
        // 根據測試模式，設置 ConsentInformation 的參數
        ConsentRequestParameters params;
        if (test) {
            // In test mode the device is treated as located in the EEA, so consent applies, and
            // the hashed id from the manifest is registered as a test device.
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(hashedId)
                    .build();
             params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        } else {
             params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
        }

        // Fetched on the first call and reused by later calls and by the callbacks below.
        if (com.account.verify.ConsentManager.consentInformation == null) {
            com.account.verify.ConsentManager.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        }

        ConsentInformation info = com.account.verify.ConsentManager.consentInformation;
        if (info != null) {
            // Both listeners are called later; the activity captured here is the one later used to
            // show the form.
            info.requestConsentInfoUpdate(activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public final void onConsentInfoUpdateSuccess() {
                    ConsentManager.onConsentInfoUpdated(activity);
                }
            }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public final void onConsentInfoUpdateFailure(FormError requestConsentError) {
                    ConsentManager.onConsentInfoUpdateFailed(requestConsentError);
                }
            });
        }

    }

    private final void showConsentFormIfRequired(Activity activity) {
        if(!umpAvailable){
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public final void onConsentFormDismissed(FormError showPresentFormError) {
                ConsentManager.onConsentFormDismissed(showPresentFormError);
            }
        });
    }

    private static final void onConsentInfoUpdated(Activity activity) {
        Log.d("GSUMPImpl", "requestConsentInfoUpdate successfully");
        ConsentInformation info = consentInformation;
        // The form is requested only when the platform reports one available;
        // loadAndShowConsentFormIfRequired then decides from the consent status whether it appears
        // at all.
        if (info != null && info.isConsentFormAvailable()) {
            INSTANCE.showConsentFormIfRequired(activity);
        } else {
            StringBuilder builder = (new StringBuilder()).append("Consent form is not available ");
            ConsentInformation currentInfo = consentInformation;
            Log.d("GSUMPImpl", builder.append(currentInfo != null ? currentInfo.getConsentStatus() : null).toString());
        }

    }

    private static final void onConsentInfoUpdateFailed(FormError requestConsentError) {
        if (requestConsentError != null) {
            Object[] formatArgs = new Object[]{requestConsentError.getErrorCode(), requestConsentError.getMessage()};
            // Formats the error as its code, a colon and its message, for example "1: text".
            String errorText = String.format("%s: %s", Arrays.copyOf(formatArgs, formatArgs.length));
            Log.w("GSUMPImpl", "presentForm requestConsentInfoUpdate--->" + errorText);
        }

    }

    private static final void onConsentFormDismissed(FormError showPresentFormError) {
        StringBuilder builder = (new StringBuilder()).append("Consent gathering process is complete ");
        String message;
        if (showPresentFormError != null) {
            FormError it = showPresentFormError;
            message = it.getMessage();
        } else {
            message = null;
        }

        // A null error or null message logs the base text alone, so the same line appears whether
        // or not the form failed.
        Log.d("GSUMPImpl", builder.append(message == null ? "" : message).toString());

    }
}

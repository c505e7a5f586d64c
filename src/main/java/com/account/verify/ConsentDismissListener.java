/*
 * Logs how a consent form was dismissed: the error message if the form reported one, otherwise a
 * plain dismissal line.
 */
package com.account.verify;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(final FormError formError) {
        if (formError != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("onConsentFormDismissed=");
            sb.append(formError.getMessage());
            Log.d("GSConsentForm", sb.toString());
            return;
        }
        Log.d("GSConsentForm", "onConsentFormDismissed");
    }
}

/*
 * Receives consent information update failures from Google's UMP SDK and takes no action on the
 * FormError it is given.
 */
package com.account.verify;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
    }
}

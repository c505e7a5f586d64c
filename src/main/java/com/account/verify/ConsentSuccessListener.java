/*
 * Receives the success callback of a UMP consent information update and holds the given activity;
 * the success method itself does nothing.
 */
package com.account.verify;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;

public final class ConsentSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Activity activity;
    
    public ConsentSuccessListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
    }
}

// Stand-in for Google Sign-In's GoogleSignInApi: turns the sign-in screen's result Intent (from the
// standin.SignIns outcome) into a GoogleSignInResult; status 12501 is a cancel.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

import standin.SignIns;

public interface GoogleSignInApi {
    default GoogleSignInResult getSignInResultFromIntent(Intent data) {
        SignIns.Outcome outcome = SignIns.fromResult(data);
        if (outcome == null) {
            return null;
        }
        if (outcome.isAccount()) {
            return new GoogleSignInResult(new GoogleSignInAccount(outcome.id, outcome.name, outcome.token), Status.RESULT_SUCCESS);
        }
        return new GoogleSignInResult(null, outcome.isCancel() ? new Status(12501, outcome.message) : new Status(outcome.errorCode, outcome.message));
    }
}

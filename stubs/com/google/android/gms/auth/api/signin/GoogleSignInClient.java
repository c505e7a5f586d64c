// Stand-in for Google Sign-In's GoogleSignInClient: its sign-in Intent opens the stand-in sign-in
// screen, which answers with the Google outcome the run queued in standin.SignIns.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.SignIns;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return SignIns.signInIntent(activity, SignIns.GOOGLE);
    }

    public Task<Void> signOut() {
        SignIns.signOut(SignIns.GOOGLE);
        return MainThread.succeed(null);
    }
}

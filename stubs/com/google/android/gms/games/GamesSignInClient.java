// Stand-in for Play Games Services v2's GamesSignInClient: isAuthenticated tells whether a Play Games
// account is signed in; signIn takes the Play Games outcome the run queued in standin.SignIns
// (an account signs in, a cancel is "not authenticated", an error fails the Task with an ApiException).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.SignIns;

public class GamesSignInClient {
    GamesSignInClient(Activity activity) {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return MainThread.succeed(new AuthenticationResult(SignIns.signedIn(SignIns.PLAY_GAMES) != null));
    }

    public Task<AuthenticationResult> signIn() {
        SignIns.Outcome outcome = SignIns.next(SignIns.PLAY_GAMES);
        if (outcome.kind == SignIns.Outcome.ERROR) {
            return MainThread.fail(new ApiException(new Status(outcome.errorCode, outcome.message)));
        }
        return MainThread.succeed(new AuthenticationResult(outcome.isAccount()));
    }
}

// Stand-in for the Sign In with Apple button library's SignInWithAppleService: where the library
// shows Apple's web sign-in in a dialog, show takes the Apple outcome the run queued in
// standin.SignIns and calls back on the main thread (an account's token is the authorization code
// the backend exchanges).
package com.willowtreeapps.signinwithapplebutton;

import androidx.fragment.app.FragmentManager;

import standin.MainThread;
import standin.SignIns;

public final class SignInWithAppleService {
    private final SignInWithAppleConfiguration configuration;
    private final SignInWithAppleCallback callback;

    public SignInWithAppleService(FragmentManager fragmentManager, String fragmentTag,
                                  SignInWithAppleConfiguration configuration, SignInWithAppleCallback callback) {
        this.configuration = configuration;
        this.callback = callback;
    }

    public void show() {
        if (configuration.clientId == null || configuration.redirectUri == null) {
            MainThread.post(() -> callback.onSignInWithAppleFailure(new IllegalArgumentException("clientId and redirectUri are required")));
            return;
        }
        SignIns.Outcome outcome = SignIns.next(SignIns.APPLE);
        MainThread.post(() -> {
            if (outcome.isAccount()) {
                callback.onSignInWithAppleSuccess(outcome.token);
            } else if (outcome.isCancel()) {
                callback.onSignInWithAppleCancel();
            } else {
                callback.onSignInWithAppleFailure(new RuntimeException(outcome.message));
            }
        });
    }
}

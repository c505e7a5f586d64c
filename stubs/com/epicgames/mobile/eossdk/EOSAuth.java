// Stand-in for the Epic Online Services SDK's Auth interface (EOS_Auth_Login through the Epic
// account portal), as a Java callback: login takes the Epic outcome the run queued in
// standin.SignIns and calls back on the main thread with the Epic account id, display name and
// access token, a cancel, or an error.
package com.epicgames.mobile.eossdk;

import android.app.Activity;

import standin.MainThread;
import standin.SignIns;

public final class EOSAuth {
    /** The result code of a login the user cancelled (EOS_Canceled). */
    public static final int CANCELED = 28;

    public interface LoginCallback {
        void onLoginSuccess(String accountId, String displayName, String accessToken);

        void onLoginFailure(int result, String message);
    }

    private EOSAuth() {
    }

    public static void login(Activity activity, LoginCallback callback) {
        SignIns.Outcome outcome = SignIns.next(SignIns.EPIC);
        MainThread.post(() -> {
            if (outcome.isAccount()) {
                callback.onLoginSuccess(outcome.id, outcome.name, outcome.token);
            } else {
                callback.onLoginFailure(outcome.isCancel() ? CANCELED : outcome.errorCode, outcome.message);
            }
        });
    }
}

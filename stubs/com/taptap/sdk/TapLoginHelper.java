// Stand-in for TapSDK 3's TapLoginHelper: startTapLogin takes the TapTap outcome the run queued in
// standin.SignIns (an account's token is the access token, its secret the MAC key) and answers the
// registered callback on the main thread; the current token and profile are the signed-in account's.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import standin.MainThread;
import standin.Recorder;
import standin.SignIns;

public final class TapLoginHelper {
    private static TapLoginResultCallback callback;

    private TapLoginHelper() {
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    public static void init(Context context, String clientId, LoginSdkConfig config) {
        Recorder.record("TapTap", "init", clientId, config.regionType);
    }

    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static AccessToken getCurrentAccessToken() {
        SignIns.Outcome account = SignIns.signedIn(SignIns.TAPTAP);
        return account == null ? null : new AccessToken(account.token, account.secret);
    }

    public static Profile getCurrentProfile() {
        SignIns.Outcome account = SignIns.signedIn(SignIns.TAPTAP);
        return account == null ? null : new Profile(account.name);
    }

    public static void startTapLogin(Activity activity, String[] permissions) {
        SignIns.Outcome outcome = SignIns.next(SignIns.TAPTAP);
        TapLoginResultCallback resultCallback = callback;
        MainThread.post(() -> {
            if (outcome.isAccount()) {
                resultCallback.onLoginSuccess(getCurrentAccessToken());
            } else if (outcome.isCancel()) {
                resultCallback.onLoginCancel();
            } else {
                resultCallback.onLoginError(new AccountGlobalError(outcome.message));
            }
        });
    }

    public static void logout() {
        SignIns.signOut(SignIns.TAPTAP);
    }
}

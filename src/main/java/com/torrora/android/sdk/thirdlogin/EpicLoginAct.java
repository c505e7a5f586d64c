/*
 * Runs an Epic Games sign-in through EOSAuth inside a loading-screen activity and returns the
 * account to its starter as the activity result. Launcher sets the static autoLogin flag and
 * starts the activity with request code 1033. The caller later passes its onActivityResult
 * arguments to Launcher.handleLoginResult, which turns the uid, name and token extras, a cancel or
 * the error extra into listener calls tagged "33".
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.account.verify.LoginListenerAdapter;
import com.epicgames.mobile.eossdk.EOSAuth;
import com.torrora.android.sdk.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EpicLoginAct extends BaseActivity {

    /**
     * Static, so the value set by a Launcher call is shared by every instance and lasts for the
     * process; it starts as true.
     */
    private static boolean autoLogin = true;

    public static final Launcher Companion = new Launcher(null);


    public static final void setAutoLogin(boolean autoLogin) {
        EpicLoginAct.autoLogin = autoLogin;
    }

    /**
     * Epic sign-in: the Epic account goes back to the starter for request code 1033 (uid, name,
     * token), or a cancel, or a failure with "error"; Launcher.handleLoginResult reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading is shown before the Epic flow starts, and each callback path below ends by
        // finishing the activity.
        showLoading("");
        EOSAuth.login(this, new EOSAuth.LoginCallback() {
            @Override
            public void onLoginSuccess(String accountId, String displayName, String accessToken) {
                finishWithOK(new Intent().putExtra("uid", accountId).putExtra("name", displayName).putExtra("token", accessToken));
            }

            @Override
            public void onLoginFailure(int result, String message) {
                // Only EOSAuth.CANCELED counts as a user cancel; any other result code goes to
                // finishWithFail with the SDK's message.
                if (result == EOSAuth.CANCELED) {
                    finishWithCancel();
                } else {
                    finishWithFail(message);
                }
            }
        });
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void launchAutoLogin(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            EpicLoginAct.setAutoLogin(true);
            activity.startActivityForResult(new Intent(activity, EpicLoginAct.class), 1033);
        }

        public final void launchManualLogin(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            EpicLoginAct.setAutoLogin(false);
            activity.startActivityForResult(new Intent(activity, EpicLoginAct.class), 1033);
        }

        /** An Epic sign-in's result (request code 1033) told to the listener as openType "33". */
        public final void handleLoginResult(int requestCode, int resultCode, Intent data, LoginListenerAdapter listener) {
            // Results for other request codes return at once, so the caller can forward every
            // onActivityResult here.
            if (requestCode != 1033) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onUserInfo(data.getStringExtra("uid"), data.getStringExtra("name"), data.getStringExtra("token"), "", "33");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel("33");
            } else {
                // On failure data may be null, and a missing error extra is sent as an empty
                // string.
                String error = data == null ? null : data.getStringExtra("error");
                listener.onError("33", error == null ? "" : error);
            }
        }
    }
}

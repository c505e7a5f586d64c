/*
 * Runs a TikTok sign-in for the SDK and reports the outcome to the game. On creation it either
 * resubmits the last stored auth token through the VerificationRequest presenter or starts the
 * TikTok login through TikTokLoginHelper. The TikTok result comes back in onActivityResult, and
 * its token and code verifier go to the same presenter. The presenter answers through the
 * VerificationCallback methods: success reports state code 1 to the game and closes the activity,
 * failure or cancellation goes through finishLogin, and an error restarts the TikTok login.
 */
package com.torrora.android.sdk.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.LastLoginManager;
import com.account.verify.TikTokLoginHelper;
import com.account.verify.VerificationRequest;

public final class TTLoginActivity extends MvpBaseActivity<VerificationRequest> implements VerificationRequest.VerificationCallback {
    public static final Companion Companion = new Companion();

    @Override
    public void onFailure(String msg) {
        // Hides the loading shown before the request was submitted, then treats the message as a
        // failure rather than a cancellation.
        dismissLoading();

        finishLogin(msg, false);
    }

    @Override
    public void onComplete() {
        dismissLoading();
        // State code 1 is what this activity reports on success, and onCodeVerified sends the same
        // report.
        QGUserHolder userHolder = new QGUserHolder();
        userHolder.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(userHolder);
        finish();
    }



    @Override
    public void onCodeVerified() {
        dismissLoading();
        QGUserHolder userHolder = new QGUserHolder();
        userHolder.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(userHolder);
        finish();
    }

    @Override
    public void onError(String msg) {
        // An error does not close the activity. It starts a fresh TikTok login, whose result
        // returns to onActivityResult.
        TikTokLoginHelper.login(this);
    }



    private final void finishLogin(String msg, boolean cancel) {
        // With no login view configured, the outcome goes straight to the game: state code 2 for a
        // cancellation, or 3 with the message otherwise. If a login view is configured,
        // HWLoginActivity is opened instead and the game is not notified here.
        if (SDKImpl.getInstance().getConfig().isNoLoginView()) {
            QGUserHolder userHolder = new QGUserHolder();
            if (cancel) {
                userHolder.setStateCode(2);
            } else {
                userHolder.setStateCode(3);
                userHolder.setMsg(msg);
            }
            SDKImpl.getInstance().loginFinishNotifyGame(userHolder);
        } else {
            HWLoginActivity.start(this, false);
        }
        finish();
    }

    @Override
    protected VerificationRequest createPresenter() {
        // Passes this activity, which implements VerificationCallback, so the presenter used in
        // onCreate and onActivityResult can answer through the callback methods above.
        return new VerificationRequest(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loading is hidden before the request code is checked, so it is hidden even for results
        // this method then ignores.
        dismissLoading();
        // Only request code 1024 is handled. Other request codes get no handling beyond the
        // superclass call.
        if (requestCode == 1024) {
            switch (resultCode) {
                case RESULT_OK:
                    // With a null Intent both values stay null and are still submitted.
                    String openId = data != null ? data.getStringExtra("Access_Token") : null;
                    String codeVerifier = data != null ? data.getStringExtra("Code_Verifier") : null;
                    Log.d("GSTTLoginAct", "tiktok login success");

                    // Loading is shown again while the presenter verifies the returned token.
                    showLoading("");
                    presenter.submitVerificationDetailed("27","null","",openId,codeVerifier);
                    return;
                case RESULT_CANCELED:
                    finishLogin("cancel", true);
                    return;
                default:
                    // The failure message falls back to an empty string when there is no Intent or
                    // no error extra.
                    String error = "";
                    if (data != null) {
                        String stringExtra = data.getStringExtra("error");
                        if (stringExtra != null) {
                            error = stringExtra;
                        }
                    }

                    finishLogin(error, false);
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading("");

        // Unless auto-login is disabled, a non-empty stored auth token is resubmitted and the
        // TikTok login is skipped. An empty token falls through to the TikTok login.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                presenter.submitVerification( info.getLastAuthToken());
                return;
            }
        }

        TikTokLoginHelper.login(this);
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, TTLoginActivity.class));
        }
    }
}

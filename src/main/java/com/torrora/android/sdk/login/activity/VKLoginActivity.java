/*
 * Runs a VK sign-in for the SDK and reports the outcome to the game. On creation it either
 * resubmits the last stored auth token through the VerificationRequest presenter or starts the VK
 * login through VKLoginHelper. The VK result comes back in onActivityResult, and its uid and token
 * go to the same presenter. The presenter answers through the VerificationCallback methods:
 * success reports state code 1 and closes the activity, failure or cancellation goes through
 * finishLogin, and an error restarts the VK login.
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
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;
import com.account.verify.LastLoginManager;
import com.account.verify.VerificationRequest;

public final class VKLoginActivity extends MvpBaseActivity<VerificationRequest> implements VerificationRequest.VerificationCallback {
    public static final Companion Companion = new Companion();

    @Override
    public void onFailure(String msg) {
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
        // An error does not close the activity. It starts the VK login again, whose result returns
        // to onActivityResult.
        VKLoginHelper.Companion.start(this);
    }



    private final void finishLogin(String msg, boolean cancel) {
        // With no login view configured, the game gets state code 2 for a cancellation, or 3 with
        // the message otherwise. If a login view is configured, HWLoginActivity is opened instead
        // and the game is not notified here.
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
        // Passes this activity, which implements VerificationCallback, so the presenter can answer
        // through the callback methods above.
        return new VerificationRequest(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1211 is handled. Other request codes get no handling beyond the
        // superclass call.
        if (requestCode == 1211) {
            String error;
            switch (resultCode) {
                case RESULT_OK:
                    // A missing uid extra gives -1. With no Intent, uid is null and String.valueOf
                    // below turns it into the text "null". For example, uid 42 is sent as "42".
                    Long uid = data != null ? Long.valueOf(data.getLongExtra("uid", -1)) : null;
                    String token = data != null ? data.getStringExtra("token") : null;
                    Log.d("GSVKLoginAct", "vk login success uid=" + uid);

                    presenter.submitVerificationDetailed("14",String.valueOf(uid),"",token,"");
                    return;
                case RESULT_CANCELED:
                    finishLogin("cancel", true);
                    return;
                default:
                    // The assignment inside the condition reads the error extra. A null Intent or
                    // an absent extra leaves an empty message.
                    if (data == null || (error = data.getStringExtra("error")) == null) {
                        error = "";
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

        // Unless auto-login is disabled, a non-empty stored auth token is resubmitted and the VK
        // login is skipped. An empty token falls through to the VK login.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                presenter.submitVerification( info.getLastAuthToken());
                return;
            }
        }

        VKLoginHelper.Companion.start(this);
    }

    public static final class Companion {
        private Companion() {}

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, VKLoginActivity.class));
        }
    }
}

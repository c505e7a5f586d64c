/*
 * Runs a login screen that either replays the last stored auth token through the AccountPresenter
 * or falls back to an interactive Google sign-in, then reports the result to the game through
 * SDKImpl. onCreate shows a loading indicator and picks the path. Presenter callbacks and the
 * Google sign-in listener carry the flow on from there. A failed token replay restarts Google
 * sign-in, and a signed-in Google user is bound via bindAccount. Success, error and cancel
 * outcomes end the activity with finish().
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.AccountPresenter;
import com.account.verify.BasePresenter;
import com.account.verify.GoogleLoginManager;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginListenerAdapter;

public final class GoogleLoginActivity extends MvpBaseActivity<AccountPresenter> implements AccountPresenter.AccountView {
    /**
     * Static holder so callers can launch this screen from any Activity through companion.start.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, GoogleLoginActivity.class));
        }
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * Static accessor that lets the anonymous sign-in listener reach the presenter field.
     */
    public static final BasePresenter getPresenter(GoogleLoginActivity activity) {
        return activity.presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading indicator stays up until a presenter callback or an activity result
        // dismisses it.
        showLoading("");
        // Reuse the stored auth token unless auto login is disabled
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                this.presenter.sendSmsCode(info.getLastAuthToken());
                // Returning here stops the Google sign-in from also starting, so only one path
                // runs at a time.
                return;
            }
        }
        startGoogleLogin();
    }

    @Override
    public void onBindFailed(String msg) {
        dismissLoading();
        finishLogin(msg, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
        // Forwards every activity result to GoogleLoginManager; the loading indicator is cleared
        // first, whatever the request code.
        GoogleLoginManager.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCodeSent() {
        dismissLoading();
        QGUserHolder holder = new QGUserHolder();
        // State code 1 is the success value; onBindSucceeded reports the same.
        holder.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(holder);
        finish();
    }

    @Override
    public void onBindSucceeded() {
        dismissLoading();
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(holder);
        finish();
    }

    @Override
    public void onCodeFailed(String msg) {
        // The error message is dropped and loading is not dismissed, so the indicator stays up
        // while the Google sign-in takes over.
        startGoogleLogin();
    }

    private final void finishLogin(String message, boolean isCancel) {
        QGUserHolder holder;
        // With the login view enabled, the user is sent to HWLoginActivity and the game is not
        // notified; otherwise a cancel reports code 2 and an error reports code 3 with its
        // message.
        if (!SDKImpl.getInstance().getConfig().isNoLoginView()) {
            HWLoginActivity.start(this, false);
        } else if (isCancel) {
            holder = new QGUserHolder();
            holder.setStateCode(2);
            SDKImpl.getInstance().loginFinishNotifyGame(holder);
        } else {
            holder = new QGUserHolder();
            holder.setStateCode(3);
            holder.setMsg(message);
            SDKImpl.getInstance().loginFinishNotifyGame(holder);
        }
        finish();
    }

    private final void startGoogleLogin() {
        GoogleLoginManager.INSTANCE.startSignIn(this, new LoginListenerAdapter() {
            @Override
            public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {
                super.onUserInfo(uid, userName, accessToken, appToken, openType);
                // Loading covers the bind request until onBindSucceeded or onBindFailed dismisses
                // it.
                GoogleLoginActivity.this.showLoading("");
                ((AccountPresenter) GoogleLoginActivity.getPresenter(GoogleLoginActivity.this)).bindAccount(uid, userName, accessToken);
            }

            @Override
            public void onError(String openType, String message) {
                super.onError(openType, message);
                GoogleLoginActivity.finishLogin(GoogleLoginActivity.this, message, false);
            }

            @Override
            public void onCancel(String openType) {
                super.onCancel(openType);
                // Because isCancel is true, the "cancel" text is never used as a message.
                GoogleLoginActivity.finishLogin(GoogleLoginActivity.this, "cancel", true);
            }
        });
    }

    /**
     * Static bridge used by the inner listener to call the private finishLogin.
     */
    public static final void finishLogin(GoogleLoginActivity activity, String message, boolean isCancel) {
        activity.finishLogin(message, isCancel);
    }
}

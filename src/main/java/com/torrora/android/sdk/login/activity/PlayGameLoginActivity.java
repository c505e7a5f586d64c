/*
 * Signs the player in through PlayGamesManager, has the VerificationRequest presenter verify the
 * returned user info, and reports the outcome to the game through SDKImpl.loginFinishNotifyGame
 * before closing. onCreate shows a loading dialog and submits the saved auth token when auto login
 * is allowed and one exists; otherwise it starts the Play Games sign-in. Both success callbacks
 * send state code 1 and onFailure ends through finishLogin. A presenter onError starts the Play
 * Games sign-in again instead of ending.
 */
package com.torrora.android.sdk.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.account.verify.BasePresenter;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.PlayGamesManager;
import com.account.verify.VerificationRequest;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayGameLoginActivity extends MvpBaseActivity<VerificationRequest> implements VerificationRequest.VerificationCallback {
    /**
     * Shared entry point for opening this screen from another activity.
     */
    public static final Launcher launcher = new Launcher(null);

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Launcher() {
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            activity.startActivity(new Intent(activity, PlayGameLoginActivity.class));
        }
    }

    /**
     * Gives the anonymous listener in startAuthorization access to the presenter field; the caller
     * casts the result back to VerificationRequest.
     */
    public static final BasePresenter presenterOf(PlayGameLoginActivity activity) {
        return activity.presenter;
    }

    /**
     * Called on cancel with "cancel" and true, giving state code 2 when no login view is
     * configured.
     */
    public static final void callFinishLogin(PlayGameLoginActivity activity, String message, boolean isCancel) {
        activity.finishLogin(message, isCancel);
    }

    @Override
    public void onFailure(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        dismissLoading();
        finishLogin(msg, false);
    }

    @Override
    public void onCodeVerified() {
        dismissLoading();
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(user);
        finish();
    }

    @Override
    public void onComplete() {
        dismissLoading();
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(user);
        finish();
    }

    @Override
    public void onError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        startAuthorization();
    }

    /**
     * With no login view configured, a cancel gives state code 2, and an error gives state code 3
     * plus its message. Otherwise HWLoginActivity opens with false. The activity finishes in both
     * branches.
     */
    private final void finishLogin(String message, boolean isCancel) {
        if (SDKImpl.getInstance().getConfig().isNoLoginView()) {
            QGUserHolder user = new QGUserHolder();
            if (isCancel) {
                user.setStateCode(2);
            } else {
                user.setStateCode(3);
                user.setMsg(message);
            }
            SDKImpl.getInstance().loginFinishNotifyGame(user);
        } else {
            HWLoginActivity.start(this, false);
        }
        finish();
    }

    /**
     * The sign-in result is not sent to the game directly; user info goes to the presenter, whose
     * callbacks above decide the outcome.
     */
    private final void startAuthorization() {
        PlayGamesManager.INSTANCE.signIn(this, new LoginListenerAdapter() {
            @Override
            public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {
                super.onUserInfo(uid, userName, accessToken, appToken, openType);
                // Loading is shown again before verification; openType is passed first to the
                // presenter.
                PlayGameLoginActivity.this.showLoading("");
                ((VerificationRequest) PlayGameLoginActivity.presenterOf(PlayGameLoginActivity.this)).submitVerificationDetailed(openType, uid, userName, accessToken, appToken);
            }

            @Override
            public void onError(String openType, String message) {
                Intrinsics.checkNotNullParameter(openType, "openType");
                Intrinsics.checkNotNullParameter(message, "message");
                // A sign-in error ends the login as a failure carrying the sign-in's message.
                super.onError(openType, message);
                PlayGameLoginActivity.this.finishLogin(message, false);
            }

            @Override
            public void onCancel(String openType) {
                Intrinsics.checkNotNullParameter(openType, "openType");
                super.onCancel(openType);
                PlayGameLoginActivity.callFinishLogin(PlayGameLoginActivity.this, "cancel", true);
            }
        });
    }

    @Override
    protected VerificationRequest createPresenter() {
        return new VerificationRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every branch below ends in a callback, and only those callbacks close this dialog.
        showLoading("");
        // With auto login disabled, the saved token is ignored and Play Games sign-in runs every
        // time.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            // TextUtils.isEmpty treats both null and "" as no saved token.
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                this.presenter.submitVerification(info.getLastAuthToken());
            } else {
                startAuthorization();
            }
        } else {
            startAuthorization();
        }
    }
}

/*
 * Signs the player in through a LineLoginManager, passes the returned user info to the
 * VerificationRequest presenter, and reports the verified outcome to the game through
 * SDKImpl.loginFinishNotifyGame. onCreate submits the saved auth token when auto login is allowed
 * and one exists; otherwise it starts the LINE sign-in at once. The sign-in answers through the
 * nested LoginListener, and results from the sign-in screen arrive through onActivityResult, which
 * forwards them to the same manager. A presenter onError restarts the LINE sign-in, while
 * onFailure and sign-in errors or cancels end through finishLogin.
 */
package com.torrora.android.sdk.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.account.verify.BasePresenter;
import com.account.verify.LastLoginManager;
import com.account.verify.LineLoginManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.VerificationRequest;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Login11Activity extends MvpBaseActivity<VerificationRequest> implements VerificationRequest.VerificationCallback {
    /**
     * Shared entry point for opening this screen from another activity.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Built on first getHelper call, so no LineLoginManager is created when the saved token is
     * submitted. It is bound to this activity through LoginListener.
     */
    private final Lazy helperLazy = LazyKt.lazy(new Function0<LineLoginManager>() {
        @Override
        public LineLoginManager invoke() {
            LineLoginManager manager = new LineLoginManager();
            Login11Activity activity = Login11Activity.this;
            manager.initialize(activity, new LoginListener(activity));
            return manager;
        }
    });

    public static final class Launcher {
        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Launcher() {
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            activity.startActivity(new Intent(activity, Login11Activity.class));
        }
    }

    public Login11Activity() {
    }

    /**
     * Gives LoginListener access to the presenter field; the listener casts the result back to
     * VerificationRequest.
     */
    public static final BasePresenter presenterOf(Login11Activity activity) {
        return activity.presenter;
    }

    /**
     * Called on cancel with "cancel" and true, so finishLogin reports state code 2 instead of an
     * error.
     */
    public static final void callFinishLogin(Login11Activity activity, String message, boolean isCancel) {
        activity.finishLogin(message, isCancel);
    }

    /**
     * The first call creates and initializes the manager; later calls return the same instance.
     */
    private final LineLoginManager getHelper() {
        return (LineLoginManager) this.helperLazy.getValue();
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
        getHelper().login(this);
    }

    /**
     * Package-private so LoginListener can call it. The game receives state code 2
     * on cancel, or 3 with the message, when no login view is configured. Otherwise
     * HWLoginActivity is opened. This activity always finishes.
     */
    final void finishLogin(String message, boolean isCancel) {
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

    /** LINE's sign-in screen answers here (request code 1). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Going through getHelper means a result arriving before any login call still reaches an
        // initialized manager.
        getHelper().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected VerificationRequest createPresenter() {
        return new VerificationRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presenter callbacks and finishLogin's finish remove this dialog.
        showLoading("");
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            // TextUtils.isEmpty treats both null and "" as no saved token.
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                this.presenter.submitVerification(info.getLastAuthToken());
                return;
            }
        }
        // Reached when auto login is disabled or no saved token exists.
        getHelper().login(this);
    }

    /**
     * Static nested class holding the activity explicitly. It turns LINE sign-in results into
     * presenter calls or finishLogin calls.
     */
    static final class LoginListener extends LoginListenerAdapter {
        final Login11Activity activity;

        @Override
        public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {
            super.onUserInfo(uid, userName, accessToken, appToken, openType);
            // Loading is shown again before verification, because the LINE screen ran in between.
            // Note that openType comes first in the presenter call.
            this.activity.showLoading("");
            ((VerificationRequest) Login11Activity.presenterOf(this.activity)).submitVerificationDetailed(openType, uid, userName, accessToken, appToken);
        }

        @Override
        public void onError(String openType, String message) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intrinsics.checkNotNullParameter(message, "message");
            super.onError(openType, message);
            // A sign-in error ends as a failure with the sign-in's message.
            this.activity.finishLogin(message, false);
        }

        LoginListener(Login11Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(String openType) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            super.onCancel(openType);
            // A user cancel ends the login with state code 2 when no login view is configured.
            Login11Activity.callFinishLogin(this.activity, "cancel", true);
        }
    }
}

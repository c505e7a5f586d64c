package com.torrora.android.sdk.login.activity;

import com.account.verify.LoginListenerAdapter;
import com.account.verify.VerificationRequest;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards sign-in results from LineLoginManager to the owning Login11Activity.
 */
public final class Login11Activity$LoginListener extends LoginListenerAdapter {
    final Login11Activity activity;

    @Override
    public void onUserInfo(String uid, String userName, String accessToken, String email, String openType) {
        super.onUserInfo(uid, userName, accessToken, email, openType);
        // Shows loading before the details are verified; the activity's result callbacks dismiss
        // it.
        this.activity.showLoading("");
        ((VerificationRequest) Login11Activity.presenterOf(this.activity)).submitVerificationDetailed(openType, uid, userName, accessToken, email);
    }

    @Override
    public void onBound(String openType, String message) {
        Intrinsics.checkNotNullParameter(openType, "openType");
        Intrinsics.checkNotNullParameter(message, "message");
        super.onBound(openType, message);
        this.activity.finishLogin(message, false);
    }

    Login11Activity$LoginListener(Login11Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelWithMessage(String openType) {
        Intrinsics.checkNotNullParameter(openType, "openType");
        super.onCancelWithMessage(openType);
        // isCancel is true, so the "cancel" text is not set as the message.
        Login11Activity.callFinishLogin(this.activity, "cancel", true);
    }
}

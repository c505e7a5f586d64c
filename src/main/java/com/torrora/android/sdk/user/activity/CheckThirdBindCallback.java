/*
 * Bridges provider login listener callbacks into CheckThirdBindHelpActivity: user info starts a
 * server bind check through the activity's presenter, while errors and cancels end the activity
 * with a negative code.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.jvm.internal.Intrinsics;

import com.account.verify.CheckSnsBindPresenter;
import com.account.verify.LoginListenerAdapter;

/**
 * Turns provider login outcomes into a bind check or a final result. The uid and openType reach
 * the presenter; a provider that gives no uid ("null") is checked by its access token.
 */
public final class CheckThirdBindCallback extends LoginListenerAdapter {
    final CheckThirdBindHelpActivity activity;

    CheckThirdBindCallback(CheckThirdBindHelpActivity checkThirdBindHelpActivity) {
        this.activity = checkThirdBindHelpActivity;
    }

    /**
     * Left empty; a bind check starts only once onUserInfo supplies an identifier.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        Intrinsics.checkNotNullParameter(appToken, "appToken");
        Intrinsics.checkNotNullParameter(openType, "openType");
        // Loading is shown before the check, and the activity's bound, not-bound or error callback
        // ends the flow; for TikTok the uid is "null", so its access token is checked instead.
        this.activity.showLoading();
        ((CheckSnsBindPresenter) CheckThirdBindHelpActivity.getPresenter(this.activity)).checkSnsBind("null".equals(uid) ? accessToken : uid, openType);
    }

    @Override
    public void onError(String openType, String message) {
        Intrinsics.checkNotNullParameter(openType, "openType");
        Intrinsics.checkNotNullParameter(message, "message");
        // Code -2 marks a provider error; the provider's message is passed on unchanged.
        CheckThirdBindHelpActivity.deliverResult(this.activity, -2, message);
    }

    @Override
    public void onCancel(String openType) {
        Intrinsics.checkNotNullParameter(openType, "openType");
        // Code -1 marks a cancel by the user.
        CheckThirdBindHelpActivity.deliverResult(this.activity, -1, "user cancel");
    }
}

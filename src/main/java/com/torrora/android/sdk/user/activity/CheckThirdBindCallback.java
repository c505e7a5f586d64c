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

    @Override
    public void onSuccess() {
    }

    @Override
    public void onUserInfo(String str, String str2, String str3, String str4, String str5) {
        Intrinsics.checkNotNullParameter(str, "uid");
        Intrinsics.checkNotNullParameter(str2, "userName");
        Intrinsics.checkNotNullParameter(str3, "accessToken");
        Intrinsics.checkNotNullParameter(str4, "appToken");
        Intrinsics.checkNotNullParameter(str5, "openType");
        // The presenter's answer arrives through onBound, onNotBound or onError, which finish the
        // activity.
        this.activity.showLoading();
        ((CheckSnsBindPresenter) CheckThirdBindHelpActivity.getPresenter(this.activity)).checkSnsBind("null".equals(str) ? str3 : str, str5);
    }

    @Override
    public void onError(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "openType");
        Intrinsics.checkNotNullParameter(str2, "message");
        // Login failure is reported as -2 with the provider's message.
        CheckThirdBindHelpActivity.deliverResult(this.activity, -2, str2);
    }

    @Override
    public void onCancel(String str) {
        Intrinsics.checkNotNullParameter(str, "openType");
        // Cancel is reported as -1.
        CheckThirdBindHelpActivity.deliverResult(this.activity, -1, "user cancel");
    }
}

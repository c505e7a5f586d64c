/*
 * Switches to a third-party account stored on this device, showing only a loading indicator.
 * onCreate reads a uid extra, looks up its ThirdLoginInfo and asks the AutoLoginPresenter to log
 * in with that record's auth token; a missing uid or record fails at once. On success, a uid equal
 * to the current user's fails, otherwise the stored session is replaced and the switch listener is
 * told. Each failure goes through switchLoginFailure, which notifies the listener and finishes.
 */
package com.torrora.android.sdk.switchaccount;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.util.Log;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.ThirdLoginInfo;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.model.ThirdInfoManager;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.AutoLoginPresenter;
import com.account.verify.CodedException;
import com.account.verify.GsDataManager;
import com.account.verify.LastLoginManager;
import com.account.verify.QuickGameCallbacks;

public final class SwitchAccountWithThirdInfoActivity extends MvpBaseActivity<AutoLoginPresenter> implements AutoLoginPresenter.LoginView {

    public static final Companion Companion = new Companion();

    private final String tag = "GSSWitchThirdAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading shows while the lookup and auto-login run.
        showLoading("");
        String uid = getIntent().getStringExtra("uid");
        ThirdLoginInfo thirdLoginInfo = null;
        if (uid != null) {
            thirdLoginInfo = ThirdInfoManager.instance.getThirdLoginInfo(uid);
            if (thirdLoginInfo != null) {
                presenter.autoLogin(thirdLoginInfo.getAuthToken());
            } else {
                // Codes -1 and -2 come from this class and tell a missing extra apart from a uid
                // with no stored info; -3 marks the same-account case in onLoginSuccess.
                switchLoginFailure(-2, "third login info is null");
            }
        } else {
            switchLoginFailure(-1, "uid is null");

        }
    }

    private void switchLoginFailure(int code, String message) {
        Log.d(tag, "switchLoginFailure: code=" + code + ", message=" + message);
        // The listener is optional; loading is dismissed and the activity finishes either way.
        SwitchAccountListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountListener();
        if (listener != null) {
            listener.onSwitchFailure(code, message);
        }
        dismissLoading();
        finish();
    }

    @Override
    protected AutoLoginPresenter createPresenter() {
        return new AutoLoginPresenter(this);
    }

    @Override
    public void onLoginSuccess() {
        Log.d(tag, "onLoginSuccess");
        UserData userData = GsDataManager.INSTANCE.getUserData();
        // areEqual is null-safe: a missing stored user matches only when the presenter's uid is
        // null too, and any other mismatch lets the switch go on.
        if (Intrinsics.areEqual(presenter.getUid(), userData != null ? userData.getUid() : null)) {
            Log.d(tag, "The new user is the current user");
            showToast(R.string.gs_login_msg_user_has_logged);
            presenter.setResponse(null);
            switchLoginFailure(-3, "The new user is the current user");
            return;
        }
        // The old session and last-login record are cleared before saveLoginData writes the new
        // one, and the listener gets user data built after that save.
        GsDataManager.INSTANCE.clear();
        LastLoginManager.INSTANCE.clearLastLogin();
        // The switched-in account's own open type is recorded, not the one before.
        LastLoginManager.INSTANCE.getLastLoginInfo().setLastOpenType("");
        presenter.saveLoginData();
        SwitchAccountListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountListener();
        if (listener != null) {
            listener.onSwitchSuccess(GsDataManager.INSTANCE.buildQGUserData());
        }
        finish();
    }

    @Override
    public void onLoginFailed(CodedException e) {
        Intrinsics.checkNotNullParameter(e, "error");
        // Presenter errors keep their own code and message on the way to the listener.
        switchLoginFailure(e.getCode(), e.getErrorMessage());
    }

    public static final class Companion {
        private Companion() {
        }

        /** Switches to the third-party account of uid that logged in on this device before. */
        public final void start(android.app.Activity activity, String uid) {
            // The uid travels as the "uid" extra that onCreate reads; a null uid reaches the -1
            // failure.
            activity.startActivity(new android.content.Intent(activity, SwitchAccountWithThirdInfoActivity.class).putExtra("uid", uid));
        }
    }
}

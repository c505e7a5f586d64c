/*
 * Singleton UserCenterNavigator for the default login flow. Prepare, bind-result, start and resume
 * forward to the interface's DefaultImpls bodies, and the remaining callbacks do nothing. The
 * login fragment comes from either createHandler or selectHandler.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Intent;

import com.torrora.android.sdk.base.BaseActivity;

import java.util.Map;

public final class DefaultLoginHandler implements UserCenterNavigator {

    public static final DefaultLoginHandler instance = new DefaultLoginHandler();

    private DefaultLoginHandler() {}

    @Override
    public void onPrepare(Activity activity) {
        UserCenterNavigator.DefaultImpls.onPrepare(this, activity);
    }

    @Override
    public void onInit(Map<String, ?> map) {

    }

    @Override
    public BaseWaitingFragment createHandler() {
        return new LoginFragment();
    }

    @Override
    public void onAttach(BaseActivity activity) {

    }

    @Override
    public void onResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBindResult(Activity activity, boolean isBind, String loginOpenType) {
        UserCenterNavigator.DefaultImpls.onBindResult(this, activity, isBind, loginOpenType);
    }

    @Override
    public void onStart(Activity activity) {
        UserCenterNavigator.DefaultImpls.onStart(this, activity);
    }

    @Override
    public BaseWaitingFragment selectHandler() {
        return ConfigHolder.getInstance().useLoginV2
                ? new LoginFragmentV2()
                : new LoginFragment();
    }

    @Override
    public void onResume(Activity activity) {
        UserCenterNavigator.DefaultImpls.onResume(this, activity);
    }

    @Override
    public void onStop(Activity activity) {

    }
}

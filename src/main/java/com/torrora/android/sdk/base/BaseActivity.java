/*
 * Base for the SDK's activities, giving them toasts, a loading dialog, result helpers and a shared
 * lifecycle. onCreate applies language resources and fullscreen mode and registers the activity on
 * the default EventBus, and onDestroy unregisters it. Every subclass that calls super therefore
 * finishes itself when a logout event arrives. Loading calls are moved onto the UI thread, and
 * their failures are logged rather than thrown.
 */
package com.torrora.android.sdk.base;

import kotlin.jvm.internal.Intrinsics;


import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.account.verify.FragmentBackHelper;
import com.account.verify.LanguageUtil;
import com.account.verify.LoginResult;
import com.account.verify.ToastHelper;
import com.account.verify.ViewUtils;
import com.account.verify.WaitingDialogFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    private final static String TAG = "GSBaseAct";
    public static final Companion Companion = new Companion();

    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), returned by both
     * finishWithFail methods.
     */
    private final int RESULT_FAILED = -100;

    protected void showToast(String msg) {
         ToastHelper.INSTANCE.showToast(this,msg);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Makes the same ToastHelper call as showToast.
     */
    protected void showLongToast(String msg) {
        ToastHelper.INSTANCE.showToast(this,msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any layout a subclass inflates afterwards.
        LanguageUtil.refreshResources(this);
        super.onCreate(savedInstanceState);
        ViewUtils.applyFullscreen(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps an unregister from reaching EventBus for an activity that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginResult event) {
        // areEqual is null-safe, so a LoginResult with a null name is ignored rather than
        // throwing.
        if (Intrinsics.areEqual(event.name,"action.logout")) {
            finish();
        }
    }


    public final int getRESULT_FAILED() {
        return this.RESULT_FAILED;
    }

    public final void showLoading()
    {
        showLoading("");
    }

    public final void showLoading(final String hint)
    {
        final BaseActivity activity = this;
        // May be called from any thread; the dialog work itself always runs on the UI thread.
        this.runOnUiThread(() -> BaseActivity.showLoadingOnUi(activity, hint));
    }

    public final void dismissLoading()
    {
        final BaseActivity activity = this;
        this.runOnUiThread(() -> BaseActivity.dismissLoadingOnUi(activity));
    }

    public final void dismissLoadingDelayed()
    {
        // Dismisses right away through dismissLoading.
        dismissLoading();
    }

    public void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void finishWithOK() {
        setResult(RESULT_OK);
        finish();
    }

    public void finishWithOK(Intent data) {
        this.setResult(RESULT_OK, data);
        finish();
    }

    public void finishWithFail() {
        this.setResult(RESULT_FAILED);
        finish();
    }

    public void finishWithFail(String error) {
        Intent intent = new Intent();
        intent.putExtra("error", error);
        // The message reaches the caller under the "error" extra together with RESULT_FAILED.
        setResult(RESULT_FAILED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // FragmentBackHelper gets the first chance; only when it returns false does the default
        // path run, which also dispatches to callbacks registered on the OnBackPressedDispatcher.
        if (!FragmentBackHelper.handleBackPressed(this)) super.onBackPressed();
    }

    public static final class Companion {
        private Companion() {

        }
    }

    private static void showLoadingOnUi(final BaseActivity activity, final String hint) {
        try {
            WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(activity,hint);
        } catch (Throwable throwable) {
            Log.e(TAG,"showLoading " + throwable.getMessage());
        }
    }

    private static void dismissLoadingOnUi(final BaseActivity activity) {
        try {
            WaitingDialogFragment.WaitingDialogLauncher.dismissIfShowing(activity);
        } catch (Throwable throwable) {
            Log.e(TAG,"dismissLoading " + throwable.getMessage());
        }
    }
}

package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.account.verify.FloatManager;

/**
 * Tells the float ball when the game's activity (the one given at init) pauses and resumes: a
 * pause closes an open menu back to the ball, a resume lets the ball fold to the side again.
 */
final class FloatBallLifecycle implements Application.ActivityLifecycleCallbacks {
    static final FloatBallLifecycle INSTANCE = new FloatBallLifecycle();

    private FloatBallLifecycle() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == SDKImpl.getInstance().getActivity()) {
            FloatManager.instance.resume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == SDKImpl.getInstance().getActivity()) {
            FloatManager.instance.pause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

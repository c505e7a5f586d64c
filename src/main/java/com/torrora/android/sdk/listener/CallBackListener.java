/*
 * Called once when a flow (such as the in-app review) is over, whatever its outcome.
 */
package com.torrora.android.sdk.listener;

public interface CallBackListener {

    void onFinish();
}

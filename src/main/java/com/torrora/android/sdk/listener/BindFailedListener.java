/*
 * Tells the game that binding an email to the current account failed, with the server's code.
 */
package com.torrora.android.sdk.listener;

public interface BindFailedListener {

    void onFailed(int code, String msg);
}

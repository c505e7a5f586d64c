/*
 * Tells the game how unbinding a third-party account from the current user ended.
 */
package com.torrora.android.sdk.listener;

public interface UserUnBindListener {

    void onResult(int code, String msg);
}

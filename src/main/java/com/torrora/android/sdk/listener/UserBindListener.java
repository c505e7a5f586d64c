/*
 * Tells the game how binding a third-party account to the current user ended.
 */
package com.torrora.android.sdk.listener;

public interface UserBindListener {

    void onResult(int code, String msg);
}

/*
 * Answers whether a third-party account is bound: 1 bound, 0 not bound, -1 cancel, -2 login
 * failed, else the server's code.
 */
package com.torrora.android.sdk.listener;

public interface CheckThirdBindListener {

    void onResult(int code, String msg);
}

/*
 * Answers whether the third-party account just signed in is the one bound to the current user.
 */
package com.torrora.android.sdk.listener;

public interface CheckThirdLoginListener {

    void onError(String message);

    void onCancel();

    void onSameAccount();

    void onAnotherAccount();
}

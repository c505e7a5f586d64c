/*
 * Callbacks for an operation's outcome: success with or without data, cancellation, an error per
 * open type, or returned user credentials and tokens.
 */
package com.account.verify;

public interface ResultListener {
    void onSuccess();
    void onSuccessWithData(String data);
    void onCancel();
    void onCancel(String openType);
    void onError(String openType, String message);
    void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType);
}

package com.account.verify;

/**
 * Callbacks through which a login or bind flow reports its outcome.
 */
public interface ResultListener {
    void onSuccess();
    void onSuccessWithData(String data);
    void onCancel();
    void onCancelWithMessage(String message);
    void onBound(String openId, String loginType);
    void onUserInfo(String token, String openId, String loginType, String gsToken, String sysInfo);
}

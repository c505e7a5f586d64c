/*
 * Gives every ResultListener callback an empty body so subclasses override only the events they
 * need; any callback not overridden, errors included, is ignored.
 */
package com.account.verify;

public abstract class LoginListenerAdapter implements ResultListener {
    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onCancel(String openType) {

    }

    @Override
    public void onSuccessWithData(String data) {

    }

    @Override
    public void onError(String openType, String message) {

    }

    @Override
    public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {

    }
}

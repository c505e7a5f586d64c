package com.account.verify;

/**
 * No-op defaults for every ResultListener callback, so subclasses override only what they need.
 */
public abstract class LoginListenerAdapter implements ResultListener {
    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onCancelWithMessage(String messag) {

    }

    @Override
    public void onSuccessWithData(String data) {

    }

    @Override
    public void onBound(String type, String message) {

    }

    @Override
    public void onUserInfo(String id, String name, String accessToken, String emailAddress,String type) {

    }
}

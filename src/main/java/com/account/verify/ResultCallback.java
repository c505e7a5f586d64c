package com.account.verify;

/**
 * data is untyped; AccountPresenter casts it to JSONObject.
 */
public interface ResultCallback{
    void onSuccess(Object data);
    void onFailed(CodedException e);
}

/*
 * Callback that receives either a result of type T or a failure message.
 */
package com.torrora.android.sdk.listener;

public interface DataCallBack<T> {

    void onSuccess(T data);

    void onFailure(String message);
}

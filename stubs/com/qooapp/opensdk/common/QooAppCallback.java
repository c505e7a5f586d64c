// Stand-in for the QooApp OpenSDK's QooAppCallback.
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}

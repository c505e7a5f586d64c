/*
 * Receives Tapjoy connection results, logs them, and forwards each one to the listener registered
 * in TapjoyHelper, if any. A successful connection is first recorded in TapjoyHelper.
 */
package com.account.verify;

import android.util.Log;

import com.tapjoy.TJConnectListener;

/**
 * Tapjoy 连接监听器适配器
 */
public final class TapjoyConnectListener extends TJConnectListener {
    
    TapjoyConnectListener() {}
    
    @Override
    public void onConnectFailure(int code, String message) {
        Log.d("GSTapjoyImpl", "connectFailure " + code + " " + message);
        
        // The listener is read when the result arrives, so one registered after connect was called
        // still gets it.
        TJConnectListener listener = TapjoyHelper.getConnectListener();
        if (listener != null) {
            listener.onConnectFailure(code, message);
        }
    }

    @Override
    public void onConnectSuccess() {
        Log.d("GSTapjoyImpl", "connectSuccess");
        TapjoyHelper.setConnected(true);
        
        TJConnectListener listener = TapjoyHelper.getConnectListener();
        if (listener != null) {
            listener.onConnectSuccess();
        }
    }
}

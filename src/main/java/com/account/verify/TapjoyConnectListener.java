package com.account.verify;

import android.util.Log;

import com.tapjoy.TJConnectListener;

/**
 * Tapjoy 连接监听器适配器
 */
public final class TapjoyConnectListener extends TJConnectListener {
    
    TapjoyConnectListener() {}
    
    @Override
    public void onConnectFailure(int i, String s) {
        Log.d("GSTapjoyImpl", "connectFailure " + i + " " + s);
        
        TJConnectListener listener = TapjoyHelper.getConnectListener();
        if (listener != null) {
            listener.onConnectFailure(i, s);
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

// Stand-in for Tapjoy's TJConnectListener: told whether Tapjoy.connect succeeded.
package com.tapjoy;

public abstract class TJConnectListener {
    public abstract void onConnectSuccess();

    public abstract void onConnectFailure(int code, String message);
}

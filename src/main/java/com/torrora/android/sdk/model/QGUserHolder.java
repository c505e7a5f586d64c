/*
 * How a login ended, as the game receives it: stateCode 1 success, 2 cancel, 3 failure with msg.
 */
package com.torrora.android.sdk.model;

public class QGUserHolder {
    private int stateCode;
    private String msg;

    public int getStateCode() { return stateCode; }
    public void setStateCode(int stateCode) { this.stateCode = stateCode; }

    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }

    @Override
    public String toString() {
        return "stateCode=" + stateCode + "/msg=" + msg;
    }
}

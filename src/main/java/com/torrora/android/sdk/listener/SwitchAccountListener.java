/*
 * Tells the game how a switch of account ended.
 */
package com.torrora.android.sdk.listener;

import com.torrora.android.sdk.bean.QGUserData;

public interface SwitchAccountListener {

    void onSwitchSuccess(QGUserData userData);

    void onSwitchCancelled();

    void onSwitchFailure(int code, String msg);
}

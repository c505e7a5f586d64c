/*
 * Account-switch listener that ignores success, cancellation and failure; QuickGameCallbacks uses
 * it as the fallback when none is registered.
 */
package com.account.verify;

import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.SwitchAccountListener;

public final class NoOpSwitchAccountListener
implements SwitchAccountListener {
    NoOpSwitchAccountListener() {
    }

    public void onSwitchSuccess(QGUserData userData) {
    }

    public void onSwitchCancelled() {
    }

    public void onSwitchFailure(int code, String msg) {
    }
}

/*
 * Implements OnInitializationCallback and ignores the result, declaring no state of its own.
 */
package com.account.verify;

import com.reyun.solar.engine.OnInitializationCallback;

public final class ReyunInitCallback implements OnInitializationCallback {
    @Override
    public void onInitializationCompleted(int code) {
    }
}

package com.account.verify;

import F3.a_2;

public final class CallbackRunner {
    public static final CallbackRunner INSTANCE = new CallbackRunner();

    private CallbackRunner() {
    }

    /**
     * Runs the callback at once on the calling thread. A null callback throws
     * NullPointerException.
     */
    public final void invokeCallback(a_2 callback) {
        callback.invoke();
    }
}

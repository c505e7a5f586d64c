/*
 * Singleton helper that runs a Kotlin no-argument callback at once on the calling thread.
 */
package com.account.verify;

import kotlin.jvm.functions.Function0;


public final class CallbackRunner {
    public static final CallbackRunner INSTANCE = new CallbackRunner();

    private CallbackRunner() {
    }

    public final void invokeCallback(Function0 callback) {
        callback.invoke();
    }
}

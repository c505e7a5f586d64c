/*
 * Singleton lifecycle hooks with empty bodies, so calling them for any activity or context has no
 * effect.
 */
package com.account.verify;

/** Hooks that intentionally do nothing. */
public final class LifecycleNoOp {
    public static final LifecycleNoOp INSTANCE = new LifecycleNoOp();

    private LifecycleNoOp() {}

    public void onActivityResumed(Object activity) {
    }

    public void onActivityPaused(Object activity) {
    }

    public void onContextAttached(Object context) {
    }
}

package com.account.verify;

/**
 * Holds the view until detach. After that getTarget returns null, so callers must check it.
 */
public abstract class BasePresenter {
    private Object target;

    public BasePresenter(Object target) {
        this.target = target;
    }

    public final void detach() {
        this.target = null;
    }

    protected final Object getTarget() {
        return this.target;
    }
}

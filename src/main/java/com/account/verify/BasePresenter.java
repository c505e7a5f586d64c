/*
 * Keeps a view reference for presenters; after detach, getTarget returns null so late callbacks
 * can skip the view.
 */
package com.account.verify;

public abstract class BasePresenter<V> {
    private V target;

    public BasePresenter(V target) {
        this.target = target;
    }

    public final void detach() {
        this.target = null;
    }

    protected final V getTarget() {
        return this.target;
    }
}

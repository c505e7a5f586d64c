/*
 * Base fragment that builds a presenter when its view is created and detaches it when the fragment
 * is destroyed. Subclasses supply the presenter through createPresenter. getPresenter throws until
 * that has happened, so onDestroy expects onCreateView to have run first.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePresenterFragment<V, P extends BasePresenter> extends BaseLoadingFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    protected final void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    protected final P getPresenter() {
        P presenter = mPresenter;
        if (presenter != null) {
            return presenter;
        }
        // throws when the presenter was never set
        Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Each view recreation stores a new presenter in place of the previous one, and the
            // previous one is not detached here.
            setPresenter(createPresenter());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().detach();
    }


}

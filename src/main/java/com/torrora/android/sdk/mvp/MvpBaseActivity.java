package com.torrora.android.sdk.mvp;

import android.os.Bundle;

import com.account.verify.BasePresenter;
import com.torrora.android.sdk.base.BaseActivity;

/**
 * An SDK screen with a presenter: made by createPresenter before the screen's own onCreate code
 * runs, detached when the screen is destroyed.
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends BaseActivity {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}

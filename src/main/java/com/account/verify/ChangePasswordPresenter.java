/*
 * Sends a password change request through AccountApi and reports the outcome to the view held by
 * BasePresenter. changePassword hands both passwords to the API with a callback. onSuccess casts
 * the result to JSONObject and forwards it to onResult, which tells the view about success;
 * onFailed passes on the error's message. Each callback looks the view up again through viewOf
 * when it fires, rather than capturing it when the request starts, so a view that has gone by then
 * is skipped.
 */
package com.account.verify;

import org.json.JSONObject;

public final class ChangePasswordPresenter extends BasePresenter {
    public interface ChangePasswordView {
        void onChangePasswordSuccess();
        void onChangePasswordFailed(String error);
    }

    public static final ChangePasswordView viewOf(ChangePasswordPresenter presenter) {
        return (ChangePasswordView) presenter.getTarget();
    }

    public ChangePasswordPresenter(ChangePasswordView view) {
        super(view);
    }

    /**
     * Exactly one of onChangePasswordSuccess or onChangePasswordFailed reaches the view, and only if
     * a view is still attached.
     */
    public final void changePassword(final String oldPwd, final String newPwd) {
        AccountApi.INSTANCE.changePassword(oldPwd, newPwd, new ResultCallback() {
            public void onResult(JSONObject result) {
                ChangePasswordView v = viewOf(ChangePasswordPresenter.this);
                if (v != null) {
                    v.onChangePasswordSuccess();
                }
            }

            @Override
            public void onFailed(CodedException error) {
                ChangePasswordView v = viewOf(ChangePasswordPresenter.this);
                if (v != null) {
                    v.onChangePasswordFailed(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                onResult((JSONObject) obj);
            }
        });
    }
}

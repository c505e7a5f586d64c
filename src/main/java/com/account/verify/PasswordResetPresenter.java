/*
 * Drives a two-step password reset: sendResetCode asks AccountApi to email a verification code,
 * and resetPassword submits that code with the new password. Each request gets its own
 * ResultCallback that looks up the current view through getView and reports success or failure to
 * it, doing nothing when the view is null. The JSON payload of a successful response is never
 * read; only the outcome matters.
 */
package com.account.verify;

import org.json.JSONObject;

public final class PasswordResetPresenter extends BasePresenter {

    public interface PasswordResetView {
        void showCodeSent();
        void showSendCodeError(CodedException e);
        void showResetSuccess();
        void showResetError(CodedException e);
    }

    /**
     * Casts the presenter's stored target to the view interface; both request callbacks resolve
     * the view this way when the response arrives rather than capturing it up front.
     */
    public static final PasswordResetView getView(PasswordResetPresenter presenter) {
        return (PasswordResetView) presenter.getTarget();
    }

    public PasswordResetPresenter(PasswordResetView view) {
        super(view);
    }

    /**
     * 发送重置密码验证码
     * @param email 用户邮箱
     * @param type  验证码类型
     */
    public final void sendResetCode(String email, int type) {
        AccountApi.INSTANCE.sendEmailCode(
                email,
                type,
                new ResultCallback() {
                    @Override
                    public void onFailed(CodedException e) {
                        PasswordResetView view = PasswordResetPresenter.getView(PasswordResetPresenter.this);
                        if (view != null) {
                            view.showSendCodeError(e);
                        }
                    }

                    public void onResult(JSONObject jsonObject) {
                        PasswordResetView view = PasswordResetPresenter.getView(PasswordResetPresenter.this);
                        if (view != null) {
                            view.showCodeSent();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Casts the payload to JSONObject, so any other non-null type throws
                        // ClassCastException; onResult then ignores its contents.
                        onResult((JSONObject) o);
                    }
                }
        );
    }

    /**
     * 重置密码
     * @param email      用户邮箱
     * @param code       验证码
     * @param password   新密码
     */
    public final void resetPassword(String email, String code, String password) {
        AccountApi.INSTANCE.resetPassword(
                email,
                code,
                password,
                new ResultCallback() {
                    @Override
                    public void onFailed(CodedException e) {
                        // Failures of this step go to showResetError, separate from the
                        // showSendCodeError used by sendResetCode.
                        PasswordResetView view = PasswordResetPresenter.getView(PasswordResetPresenter.this);
                        if (view != null) {
                            view.showResetError(e);
                        }
                    }

                    public void onResult(JSONObject jsonObject) {
                        PasswordResetView view = PasswordResetPresenter.getView(PasswordResetPresenter.this);
                        if (view != null) {
                            view.showResetSuccess();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResult((JSONObject) o);
                    }
                }
        );
    }
}

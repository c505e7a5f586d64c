/*
 * Requests an email verification code through AccountApi.sendEmailCode and tells an EmailCodeView
 * whether it was sent, echoing back the email and type it was called with. Subclasses add their
 * own requests and view callbacks on top of this.
 */
package com.account.verify;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 邮箱验证码发送Presenter基类
 */
public abstract class EmailCodePresenter extends BasePresenter {
    
    /**
     * 邮箱验证码发送View接口
     */
    public interface EmailCodeView {
        /**
         * 发送成功
         */
        void onCodeSent(@NotNull String email, int type);
        
        /**
         * 发送失败
         */
        void onCodeSendFailed(@NotNull String email, int type, String errorMsg);
    }
    
    public EmailCodePresenter(@NotNull EmailCodeView view) {
        super(view);
    }

    /**
     * Private, so each subclass keeps its own getView. The constructor's parameter type guarantees
     * this cast.
     */
    private EmailCodeView getView() {
        return (EmailCodeView) getTarget();
    }

    /**
     * 发送邮箱验证码
     * @param email 邮箱地址
     * @param type 验证码类型
     */
    public final void requestCode(@NotNull final String email, final int type) {
        AccountApi.INSTANCE.sendEmailCode(email, type, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                EmailCodePresenter.EmailCodeView view = EmailCodePresenter.this.getView();
                // If getTarget yields null, the result is dropped without notice.
                if (view != null) {
                    view.onCodeSent(email, type);
                }

            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                EmailCodePresenter.EmailCodeView view = EmailCodePresenter.this.getView();
                if (view != null) {
                    view.onCodeSendFailed(email, type, error.getErrorMessage());
                }

            }

            @Override
            public void onSuccess(Object o) {
                // The untyped callback delivers an Object, and the cast assumes the response is a
                // JSONObject.
                handleResult((JSONObject) o);
            }
        });
    }
}

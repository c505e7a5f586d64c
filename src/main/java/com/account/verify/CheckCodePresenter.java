/*
 * Checks an email verification code with the server and reports the outcome to a CheckCodeView.
 * verifyCode posts the email, the code and a fixed sendType of 3 to the check endpoint. The
 * callback's onSuccess casts the result to JSONObject and hands it to handleResult, which tells
 * the view it passed. onFailed forwards the error message. Sending the code is left to the
 * inherited requestCode.
 */
package com.account.verify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 验证邮箱验证码Presenter
 */
public final class CheckCodePresenter extends EmailCodePresenter {

    public interface CheckCodeView extends EmailCodeView {
        /**
         * 验证成功
         */
        void onVerifySuccess();
        void onVerifyFailed(@NotNull String message);
    }

    /**
     * The cast holds because the constructor accepts only a CheckCodeView.
     */
    private CheckCodeView getView() {
        return (CheckCodeView) getTarget();
    }

    public CheckCodePresenter(@NotNull CheckCodeView view) {
        super(view);
    }

    /**
     * 验证邮箱验证码
     * @param email 邮箱地址
     * @param code 验证码
     */
    public final void verifyCode(@NotNull String email, @NotNull String code) {
        Map<String, Object> param = new HashMap<>();
        param.put("email", email);
        param.put("code", code);
        param.put("sendType", 3);

        HttpClient.post("/v1/user/ckMailCode", param, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                CheckCodePresenter.CheckCodeView view = CheckCodePresenter.this.getView();
                // If getTarget yields null, the outcome is dropped without notice.
                if (view != null) {
                    view.onVerifySuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                CheckCodePresenter.CheckCodeView view = CheckCodePresenter.this.getView();
                if (view != null) {
                    view.onVerifyFailed(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }
}

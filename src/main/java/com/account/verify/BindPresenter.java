/*
 * Drives a binding screen: sendVerifyCode and bindAccount call AccountApi and report each result
 * to the BindView given at construction. Both callbacks check getTarget first, so results that
 * arrive after detach are dropped.
 */
package com.account.verify;

import org.json.JSONObject;

public class BindPresenter extends BasePresenter {
    public BindPresenter(BindView bindView) {
        super(bindView);
    }

    public interface BindView {
        void onBindSuccess();

        void onBindFailed(String message);

        void onCodeSent();

        void onCodeFailed(String message);
    }

    public void sendVerifyCode(String phone) {
        // Goes through AccountApi.loginByToken with the phone value; success becomes onCodeSent,
        // and a failure passes the exception's error message to onCodeFailed.
        AccountApi.INSTANCE.loginByToken(phone, new ResultCallback() {
            public void onSuccess(JSONObject data) {
                if (getTarget() != null) {
                    ((BindView) getTarget()).onCodeSent();
                }
            }

            @Override
            public void onFailed(CodedException exception) {
                if (getTarget() != null) {
                    ((BindView) getTarget()).onCodeFailed(exception.getErrorMessage());
                }
            }

            // The cast requires the payload to be a JSONObject, otherwise a ClassCastException is
            // thrown before the view is told.
            @Override
            public void onSuccess(Object data) {
                onSuccess((JSONObject) data);
            }
        });
    }

    public void bindAccount(String account, String verifyCode, String password) {
        // The literal "6" and the empty string are passed as given; success calls onBindSuccess,
        // and failure calls onBindFailed with the error message.
        AccountApi.INSTANCE.bindAccount("6", account, verifyCode, password, "", new ResultCallback() {
            public void onSuccess(JSONObject data) {
                if (getTarget() != null) {
                    ((BindView) getTarget()).onBindSuccess();
                }
            }

            @Override
            public void onFailed(CodedException exception) {
                if (getTarget() != null) {
                    ((BindView) getTarget()).onBindFailed(exception.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object data) {
                onSuccess((JSONObject) data);
            }
        });
    }
}

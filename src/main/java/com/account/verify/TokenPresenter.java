/*
 * A presenter with two independent server calls through AccountApi. verifyToken logs in with a
 * token and sendVerifyCode requests a code, and each reports success or the error message to its
 * view.
 */
package com.account.verify;

import org.json.JSONObject;

public final class TokenPresenter extends BasePresenter<TokenPresenter.View> {

    public interface View {
        void onVerified();
        void onVerifyFailed(String message);
        void onCodeSent();
        void onCodeSendFailed(String message);
    }

    public TokenPresenter(View view) {
        super(view);
    }

    public final void verifyToken(String token) {
        AccountApi.INSTANCE.loginByToken(token, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // getTarget may be null by the time the reply arrives, and the result is then
                // dropped without notice.
                View view = getTarget();
                if (view != null) {
                    view.onVerified();
                }
            }

            @Override
            public void onFailed(CodedException error) {
                View view = getTarget();
                if (view != null) {
                    // Only the CodedException's message is passed to the view; its code is not
                    // forwarded.
                    view.onVerifyFailed(error.getErrorMessage());
                }
            }
        });
    }

    public final void sendVerifyCode() {
        AccountApi.INSTANCE.sendVerifyCode(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                View view = getTarget();
                if (view != null) {
                    view.onCodeSent();
                }
            }

            @Override
            public void onFailed(CodedException error) {
                View view = getTarget();
                if (view != null) {
                    view.onCodeSendFailed(error.getErrorMessage());
                }
            }
        });
    }
}

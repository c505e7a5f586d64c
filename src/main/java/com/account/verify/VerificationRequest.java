/*
 * Sends verification codes through AccountApi and reports the outcome to the VerificationCallback
 * held as the presenter's target. The short form reports success as onCodeVerified and failure as
 * onError. The detailed form also passes an email, a masked email and two extra strings, and
 * reports onComplete and onFailure. The JSON response is cast but not read, and no callback runs
 * if the target is null when the request returns.
 */
package com.account.verify;

import org.json.JSONObject;

/**
 * Verification requests and their callbacks.
 */
public class VerificationRequest extends BasePresenter {

    public VerificationRequest(VerificationCallback target) {
        super(target);
    }

    public interface VerificationCallback {
        void onCodeVerified();
        void onFailure(String error);
        void onComplete();
        void onError(String error);
    }

    public void submitVerification(String code) {
        AccountApi.INSTANCE.loginByToken(code, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((JSONObject) data);
            }

            @Override
            public void onFailed(CodedException e) {
                if (getTarget() != null) {
                    ((VerificationCallback) getTarget()).onError(e.getErrorMessage());
                }
            }

            private void handleSuccess(JSONObject response) {
                if (getTarget() != null) {
                    ((VerificationCallback) getTarget()).onCodeVerified();
                }
            }
        });
    }

    /**
     * Unlike submitVerification, this method reports to onComplete and onFailure, so a caller must
     * implement the matching pair for whichever method it uses.
     */
    public void submitVerificationDetailed(
            String email,
            String maskedEmail,
            String code,
            String data1,
            String data2
    ) {
        AccountApi.INSTANCE.bindAccount(
                email,
                maskedEmail,
                code,
                data1,
                data2,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((JSONObject) data);
                    }

                    @Override
                    public void onFailed(CodedException e) {
                        if (getTarget() != null) {
                            ((VerificationCallback) getTarget()).onFailure(e.getErrorMessage());
                        }
                    }

                    private void handleSuccess(JSONObject response) {
                        if (getTarget() != null) {
                            ((VerificationCallback) getTarget()).onComplete();
                        }
                    }
                }
        );
    }
}

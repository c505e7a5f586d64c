/*
 * Logs in through AccountApi and reports the outcome to the VerificationCallback held as the
 * presenter's target. The short form sends a saved token and reports success as onCodeVerified
 * and failure as onError. The detailed form sends a third-party account (open type, user id,
 * account name, access token, app token) and reports onComplete and onFailure. The JSON response is cast but not read, and no callback runs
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

    public void submitVerification(String token) {
        AccountApi.INSTANCE.loginByToken(token, new ResultCallback() {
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
            String openType,
            String userOpenId,
            String otherAccountName,
            String accessToken,
            String appToken
    ) {
        AccountApi.INSTANCE.bindAccount(
                openType,
                userOpenId,
                otherAccountName,
                accessToken,
                appToken,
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

/*
 * Sends one POST with no body to the account-deletion endpoint and turns its asynchronous answer
 * into one of the two callback methods. The callback is fetched through getTarget when the answer
 * arrives, not when the request is made, so if getTarget gives null at that moment the answer is
 * dropped.
 */
package com.account.verify;

import org.json.JSONObject;

/**
 * Asks the server to delete the logged-in account. The answer reaches the attached callback, if
 * any; code 40082 carries an HTML message.
 */
public final class TrashAccountPresenter extends BasePresenter<TrashAccountPresenter.TrashAccountCallback> {

    public interface TrashAccountCallback {
        void onTrashAccountFail(int code, String msg);

        void onTrashAccountSuccess();
    }

    public TrashAccountPresenter(TrashAccountCallback callback) {
        super(callback);
    }

    public final void requestTrashAccount() {
        HttpClient.post("/v1/auth/trashAccount", null, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                TrashAccountCallback callback = getTarget();
                if (callback != null) {
                    callback.onTrashAccountSuccess();
                }
            }

            @Override
            public void onFailed(CodedException error) {
                TrashAccountCallback callback = getTarget();
                if (callback != null) {
                    // The code and message are passed on as the exception holds them; no code is
                    // singled out here.
                    callback.onTrashAccountFail(error.getCode(), error.getErrorMessage());
                }
            }
        });
    }
}

/*
 * Sends a rebind-email request and reports the outcome to the view. rebindEmail posts the current
 * uid, which is empty when there is no user data or uid, along with the old email and code and the
 * new email and code to /v1/auth/reBindMail. On success the response's data field is parsed as
 * login data with the tag "13" before the view is told; on failure the error message goes to
 * onRebindError.
 */
package com.account.verify;

import com.torrora.android.sdk.http.bean.UserData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Rebinds the current user's email to a new address.
 */
public final class RebindEmailPresenter extends EmailCodePresenter {

    public interface RebindEmailView extends EmailCodeView {
        void onRebindSuccess();
        void onRebindError(String msg);
    }

    public RebindEmailPresenter(RebindEmailView view) {
        super(view);
    }

    public final void rebindEmail(String email, String code, String newEmail, String newCode) {
        String uid;
        HashMap params = new HashMap();
        UserData user = GsDataManager.INSTANCE.getUserData();
        if (user == null || (uid = user.getUid()) == null) {
            uid = "";
        }
        params.put("uid", uid);
        params.put("email", email);
        params.put("code", code);
        params.put("newEmail", newEmail);
        params.put("newCode", newCode);
        HttpClient.post("/v1/auth/reBindMail", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                handleSuccess(result);
            }

            public void handleSuccess(JSONObject result) {
                // optString returns an empty string when data is absent, so parseLoginData still
                // runs in that case.
                String dataJson = result.optString("data");
                GsDataManager.INSTANCE.parseLoginData(dataJson, "13");
                // The view is read again when the callback fires and may be null, in which case
                // the outcome is dropped.
                RebindEmailPresenter.RebindEmailView rebindEmailView = (RebindEmailPresenter.RebindEmailView) RebindEmailPresenter.this.getTarget();
                if (rebindEmailView != null) {
                    rebindEmailView.onRebindSuccess();
                }
            }

            @Override
            public void onFailed(CodedException error) {
                RebindEmailPresenter.RebindEmailView rebindEmailView = (RebindEmailPresenter.RebindEmailView) RebindEmailPresenter.this.getTarget();
                if (rebindEmailView != null) {
                    rebindEmailView.onRebindError(error.getErrorMessage());
                }
            }
        });
    }
}

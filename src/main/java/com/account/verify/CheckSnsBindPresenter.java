/*
 * Asks the server whether a third-party account id is bound. It posts userOpenId and openType to
 * /v1/user/ckSnsAcct and reports bound, not bound or an error to the presenter's view.
 */
package com.account.verify;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CheckSnsBindPresenter extends BasePresenter<CheckSnsBindPresenter.View> {

    public interface View {
        void onBound();
        void onNotBound();
        void onError(int code, String message);
    }

    public CheckSnsBindPresenter(View view) {
        super(view);
    }

    public final void checkSnsBind(String thirdUid, String openType) {
        Map<String, Object> params = new HashMap<>();
        params.put("userOpenId", thirdUid);
        params.put("openType", openType);
        HttpClient.post("/v1/user/ckSnsAcct", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Only a data object whose isBind is 1 counts as bound. A missing data object, a
                // missing isBind (optInt gives 0) or any other value goes to onNotBound.
                if (data != null && data.optInt("isBind") == 1) {
                    // getTarget can return null, and when it does the result is dropped.
                    CheckSnsBindPresenter.View view = getTarget();
                    if (view != null) {
                        view.onBound();
                    }
                } else {
                    CheckSnsBindPresenter.View view = getTarget();
                    if (view != null) {
                        view.onNotBound();
                    }
                }
            }

            @Override
            public void onFailed(CodedException error) {
                CheckSnsBindPresenter.View view = getTarget();
                if (view != null) {
                    view.onError(error.getCode(), error.getErrorMessage());
                }
            }
        });
    }
}

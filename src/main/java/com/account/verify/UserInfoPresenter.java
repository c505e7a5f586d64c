/*
 * Fetches the current user's info from the server and reports to a UserInfoView whether the
 * account is valid. It takes the logged-in UserData from GsDataManager, posts its uid, and lets
 * GsDataManager parse the response's "data" field. A true parse result calls onUserValid, while a
 * false result, a request failure or a missing login each call onUserInfoResult with a text. The
 * view is read from the base presenter's target in each callback and skipped when null.
 */
package com.account.verify;

import com.torrora.android.sdk.http.bean.UserData;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class UserInfoPresenter extends BasePresenter {

    public UserInfoPresenter(UserInfoView userInfoView) {
        super(userInfoView);
    }

    public static final UserInfoView getView(UserInfoPresenter presenter) {
        return (UserInfoView) presenter.getTarget();
    }

    /**
     * With no stored user, no request is made and the view gets the literal "not login" straight
     * away.
     */
    public final void fetchUserInfo() {
        UserData currentUserData = GsDataManager.INSTANCE.getUserData();
        if (currentUserData != null) {
            Map params = new HashMap();
            params.put("uid", currentUserData.getUid());
            HttpClient.post("/v1/auth/getUserInfo", params, new ResultCallback() {
                public void handleSuccess(JSONObject result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    // optString yields "" when "data" is missing, and that is what the parser
                    // receives; a true result ends here, with or without a view.
                    if (GsDataManager.INSTANCE.parseUserCenterData(result.optString("data"))) {
                        UserInfoView userInfoView = UserInfoPresenter.getView(UserInfoPresenter.this);
                        if (userInfoView != null) {
                            userInfoView.onUserValid();
                            return;
                        }
                        return;
                    }
                    // A false parse sends the whole response JSON as text, so the view gets the
                    // raw body instead of an error message.
                    UserInfoView userInfoView2 = UserInfoPresenter.getView(UserInfoPresenter.this);
                    if (userInfoView2 != null) {
                        String text = result.toString();
                        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                        userInfoView2.onUserInfoResult(text);
                    }
                }

                // Request failures use the same onUserInfoResult as a failed parse, so the view
                // receives either a message or JSON text through one method.
                @Override
                public void onFailed(CodedException codedException) {
                    Intrinsics.checkNotNullParameter(codedException, "error");
                    UserInfoView userInfoView = UserInfoPresenter.getView(UserInfoPresenter.this);
                    if (userInfoView != null) {
                        userInfoView.onUserInfoResult(codedException.getErrorMessage());
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    handleSuccess((JSONObject) obj);
                }
            });
        } else {
            UserInfoView userInfoView = UserInfoPresenter.getView(this);
            if (userInfoView != null) {
                userInfoView.onUserInfoResult("not login");
            }
        }
    }

    public interface UserInfoView {

        void onUserValid();

        void onUserInfoResult(String message);
    }
}

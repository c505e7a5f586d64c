package com.account.verify;

import android.app.Activity;
import android.util.Log;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

/**
 * Naver login (openType "9") through the Naver Login SDK, set up by initialize from the meta-data
 * NAVER_CLIENT_ID, NAVER_CLIENT_SECRET and NAVER_CLIENT_NAME. Like Kakao, only the access token goes
 * on (uid "null"): the server reads the Naver user from it. The listener hears onUserInfo,
 * onCancel("9") or onError("9", message), and onSuccess after logout.
 */
public final class NaverLoginHelper {
    private ResultListener listener;

    public void initialize(Activity activity, ResultListener listener) {
        setListener(listener);
        NaverIdLoginSDK.INSTANCE.initialize(activity, MetaDataReader.getString(activity, "NAVER_CLIENT_ID"),
                MetaDataReader.getString(activity, "NAVER_CLIENT_SECRET"), MetaDataReader.getString(activity, "NAVER_CLIENT_NAME"));
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        NaverIdLoginSDK.INSTANCE.authenticate(activity, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                Log.d("GSNaverLogin", "login success");
                listener.onUserInfo("null", "", NaverIdLoginSDK.INSTANCE.getAccessToken(), "", "9");
            }

            @Override
            public void onFailure(int httpStatus, String message) {
                if (NaverIdLoginSDK.INSTANCE.getLastErrorCode() == NidOAuthErrorCode.CLIENT_USER_CANCEL) {
                    listener.onCancel("9");
                } else {
                    listener.onError("9", "" + message);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                onFailure(errorCode, message);
            }
        });
    }

    public void logout(Activity activity) {
        NaverIdLoginSDK.INSTANCE.logout();
        if (listener != null) {
            listener.onSuccess();
        }
    }
}

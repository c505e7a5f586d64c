package com.account.verify;

import com.google.gson.Gson;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.Agreement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's operations that the screens and presenters call. A login through here
 * (token or third-party) stores the session before the caller hears of it; passwords go out as MD5.
 */
public final class AccountApi {
    public static final AccountApi INSTANCE = new AccountApi();

    private AccountApi() {
    }

    /** Logs in again with a saved session token. */
    public void loginByToken(String authToken, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("authToken", authToken);
        HttpClient.post("/v1/user/autoLogin", params, storingSession("", callback));
    }

    /** Logs in with an account the third-party SDK of openType signed in. */
    public void bindAccount(String openType, String userOpenId, String otherAccountName, String accessToken, String appToken, ResultCallback callback) {
        Map<String, Object> params = thirdAccount(openType, userOpenId, otherAccountName, accessToken, appToken);
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            params.put("prereg", "1");
        }
        HttpClient.post("/v1/user/userLoginByOtherSdk", params, storingSession(openType, callback));
    }

    /** Binds the third-party account the provider of openType signed in to the current user; data is the new BindInfo. */
    public void bindThird(String openType, String userOpenId, String otherAccountName, String accessToken, String appToken, ResultCallback<JSONObject> callback) {
        HttpClient.post("/v1/auth/bindThird", thirdAccount(openType, userOpenId, otherAccountName, accessToken, appToken), callback);
    }

    /** Unbinds the current user's account of openType; data is the new BindInfo. */
    public void unbindThird(String openType, ResultCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("openType", openType);
        HttpClient.post("/v1/auth/unbindThird", params, callback);
    }

    /** Sends a code to the email bound to the logged-in user (an account without one is refused by the server). */
    public void sendVerifyCode(ResultCallback callback) {
        sendEmailCode(GsDataManager.INSTANCE.buildQGUserBindInfo().getEmailAccountName(), 3, callback);
    }

    /** Tells the server the player opened the detailed consent choices (DMAOptionUI2ConfigActivity). */
    public void onDmaConfigOpened() {
        HttpClient.post("/v1/user/dmaConfigOpened", null, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(CodedException e) {
            }
        });
    }

    /** The signed-in third-party account as the server takes it (TapTap's mac key, TikTok's code verifier, Play Games' OAuth2). */
    private static Map<String, Object> thirdAccount(String openType, String userOpenId, String otherAccountName, String accessToken, String appToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("openType", openType);
        params.put("userOpenId", userOpenId);
        params.put("otherAccountName", otherAccountName != null ? otherAccountName : "");
        params.put("access_token", accessToken);
        params.put("appToken", appToken);
        if ("21".equals(openType)) {
            params.put("mac_key", appToken);
            params.put("appToken", "");
        } else if ("27".equals(openType)) {
            params.put("code_verifier", appToken);
            params.put("appToken", "");
        } else if ("17".equals(openType)) {
            params.put("oauthType", "Oauth2");
        }
        return params;
    }

    /** Sends a code to the email: type 1 register, 2 bind or new email, 3 old email, 4 forgot password, 6 code login. */
    public void sendEmailCode(String email, int type, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("sendType", type);
        HttpClient.post("/v1/user/sendMailCode", params, callback);
    }

    /** Binds the email, with the code sent to it, and a password to the current account. */
    public void resetPassword(String email, String code, String password, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("password", MetaDataReader.toMd5(password));
        HttpClient.post("/v1/auth/bindMail", params, storingSession("13", callback));
    }

    public void changePassword(String oldPassword, String newPassword, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", MetaDataReader.toMd5(oldPassword));
        params.put("newPassword", MetaDataReader.toMd5(newPassword));
        HttpClient.post("/v1/auth/changePassword", params, callback);
    }

    /** Activates the invite code (the inviting user's code) for the current account. */
    public void activeInviteCode(String inviteCode, ResultCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        HttpClient.post("/v1/auth/activeInviteCode", params, callback);
    }

    /** Fetches the addresses of the terms pages into GsDataManager. */
    public void fetchAgreement() {
        fetchAgreement(null);
    }

    public void fetchAgreement(ResultCallback<JSONObject> done) {
        HttpClient.post("/v1/user/getAgreement", null, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                GsDataManager.INSTANCE.setAgreement(new Gson().fromJson(result.optString("data"), Agreement.class));
                if (done != null) {
                    done.onSuccess(result);
                }
            }

            @Override
            public void onFailed(CodedException e) {
                if (done != null) {
                    done.onFailed(e);
                }
            }
        });
    }

    /** A terms page has no address yet: says so and fetches the addresses again. */
    public void showAgreementError() {
        ToastHelper.INSTANCE.showToast(SDKImpl.getInstance().getActivity(), SDKImpl.getInstance().getContext().getString(R.string.qg_agreement_load_failed));
        fetchAgreement();
    }

    private static ResultCallback<JSONObject> storingSession(String openType, ResultCallback callback) {
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                GsDataManager.INSTANCE.parseLoginData(result.optString("data"), openType);
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(CodedException e) {
                callback.onFailed(e);
            }
        };
    }
}

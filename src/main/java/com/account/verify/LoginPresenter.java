/*
 * Runs the account requests and reports each result to a LoginView: guest registration,
 * third-party login, name/password login, email registration, email code requests and password
 * reset. Each successful login stores the server's JSON in responseJson along with a login type,
 * then calls onLoginSuccess. The type is "1" for guest, "13" for name login, email registration
 * and reset, and the openType for third-party. Because the order is fixed, saveLoginData or getUid
 * called from onLoginSuccess reads the new response. Guest, third-party, name and email
 * registration requests add prereg=1 when AgreementPrefs.shouldPreregister says so. Guest,
 * third-party, name login and reset also report start, success and failure to
 * SwitchAccountEventLogger.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.LoginData;
import com.torrora.android.sdk.http.bean.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 登录相关操作Presenter
 * 
 * 功能：
 * 1. 游客登录
 * 2. 第三方平台登录
 * 3. 账号密码登录
 * 4. 邮箱验证码发送
 * 5. 密码重置
 */
public final class LoginPresenter extends BasePresenter {
    
    /**
     * 登录View接口
     */
    public interface LoginView {
        /**
         * 登录成功
         */
        void onLoginSuccess();
        
        /**
         * 登录失败
         * @param error 错误信息
         */
        void onFailure(@NotNull String error);
        
        /**
         * 验证码发送成功
         * @param email 邮箱地址
         * @param type 验证码类型
         */
        void onCodeSent(@NotNull String email, int type);
        
        /**
         * 验证码发送失败
         * @param email 邮箱地址
         * @param type 验证码类型
         * @param error 错误信息
         */
        void onCodeSendFailed(@NotNull String email, int type, @NotNull String error);
    }

    /**
     * The cast holds because the constructor accepts only a LoginView.
     */
    private LoginView getView() {
        return (LoginView) getTarget();
    }

    // ==================== 字段 ====================

    /** 返回的 JSON 数据 */
    @Nullable
    private JSONObject responseJson;

    /**
     * This field and the three below are written only by loginByOtherSdk, from the arguments of
     * its latest call.
     */
    @NotNull
    private String userOpenId = "";
    
    @NotNull
    private String accessToken = "";
    
    /** 登录方式 */
    @NotNull
    private String loginType = "";
    
    @NotNull
    private String otherAccountName = "";
    
    @NotNull
    private String appToken = "";

    // ==================== 构造函数 ====================

    public LoginPresenter(@NotNull LoginView view) {
        super(view);
    }

    // ==================== Setter ====================

    public final void setResponse(@Nullable JSONObject json) {
        // Overwritten by each successful login request. Until one arrives it is null:
        // saveLoginData then does nothing and getUid returns "".
        this.responseJson = json;
    }

    /**
     * The value passed to parseLoginData together with the response. Success callbacks set it
     * before setResponse and before notifying the view.
     */
    public final void setLoginType(@NotNull String type) {
        this.loginType = type;
    }

    // ==================== 公共方法 ====================

    /**
     * 游客登录
     */
    public final void registerVisitor() {
        SwitchAccountEventLogger.INSTANCE.reportGuestLoginStart();
        
        // Despite its name, this map is posted as the request parameters. It stays empty unless
        // prereg is added.
        Map<String, Object> header = new HashMap<>();
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            header.put("prereg", "1");
        }

        // The callback's onSuccess casts to JSONObject and routes through handleResult, a plain
        // method of the anonymous class rather than an override.
        HttpClient.post("/v1/user/registerVisitor", header, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                // Type and response are stored before onLoginSuccess, so a view that saves login
                // data from that callback gets this guest login.
                setLoginType("1");
                setResponse(result);
                SwitchAccountEventLogger.INSTANCE.reportGuestLoginSuccess();
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                // The failure event carries the same message the view receives.
                SwitchAccountEventLogger.INSTANCE.reportGuestLoginFail(error.getErrorMessage());
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onFailure(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }

    /**
     * 通过第三方平台登录
     * 
     * @param openType 开放平台类型
     * @param userId 用户OpenId
     * @param otherAccount 其他账号名称
     * @param token 访问凭证
     * @param appToken 应用Token
     */
    public final void loginByOtherSdk(
        @NotNull String openType,
        @NotNull String userId,
        @Nullable String otherAccount,
        @NotNull String token,
        @NotNull String appToken
    ) {
        // Type and credentials are stored synchronously, before the request. loginType therefore
        // already holds openType when the success callback stores the response, and unlike the
        // other flows it is not set there.
        this.loginType = openType;
        this.userOpenId = userId;
        this.otherAccountName = otherAccount != null ? otherAccount : "";
        this.accessToken = token;
        this.appToken = appToken;

        SwitchAccountEventLogger.INSTANCE.reportThirdLoginAuthStart(openType);

        Map<String, Object> params = new HashMap<>();
        params.put("openType", openType);
        params.put("userOpenId", userId);
        // A null otherAccount is sent as "", matching the stored field.
        params.put("otherAccountName", otherAccount != null ? otherAccount : "");
        params.put("access_token", token);
        // For openType "21" the appToken value is moved to mac_key, and for "27" it is moved to
        // code_verifier; in both cases appToken is sent empty. For "17" oauthType is added. Any
        // other type sends the five base fields unchanged.
        params.put("appToken", appToken);

        // 处理特殊类型
        if (Intrinsics.areEqual("21", openType)) {
            params.put("mac_key", appToken);
            params.put("appToken", "");
        } else if (Intrinsics.areEqual("27", openType)) {
            params.put("code_verifier", appToken);
            params.put("appToken", "");
        } else if (Intrinsics.areEqual("17", openType)) {
            params.put("oauthType", "Oauth2");
        }
        
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            params.put("prereg", "1");
        }

        HttpClient.post("/v1/user/userLoginByOtherSdk", params, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                setResponse(result);
                SwitchAccountEventLogger.INSTANCE.reportThirdLoginAuthSuccess(openType);
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                SwitchAccountEventLogger.INSTANCE.reportThirdLoginAuthFail(openType, error.getErrorMessage());
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onFailure(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }

    /**
     * 用户名密码登录
     * 
     * @param account 账号
     * @param password 密码
     */
    public final void loginByName(@NotNull String account, @NotNull String password) {
        // The start event is reported before posting; success or failure is reported from the
        // callback.
        SwitchAccountEventLogger.INSTANCE.reportEmailLoginStart();
        
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        // Only MetaDataReader.toMd5(password) enters the parameters, never the password itself.
        // registerByEmail and resetPassword do the same.
        params.put("password", MetaDataReader.toMd5(password));
        
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            params.put("prereg", "1");
        }

        HttpClient.post("/v1/user/loginByName", params, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                // Shares type "13" with email registration and password reset, so saveLoginData
                // passes the same type for all three.
                setLoginType("13");
                setResponse(result);
                SwitchAccountEventLogger.INSTANCE.reportEmailLoginSuccess();
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                SwitchAccountEventLogger.INSTANCE.reportEmailLoginFail(error.getErrorMessage());
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onFailure(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }

    /**
     * 邮箱注册：code 为邮件验证码（未开启验证时为 null），referralCode 为邀请人的邀请码
     */
    public final void registerByEmail(@NotNull String email, @NotNull String password, @Nullable String code, @NotNull String referralCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", MetaDataReader.toMd5(password));
        // code may be null, and HashMap keeps the null value under "code".
        params.put("code", code);
        params.put("referralCode", referralCode);
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            params.put("prereg", "1");
        }
        // Typed as ResultCallback<JSONObject>, so onSuccess gets the JSONObject directly, with no
        // handleResult step and no event logging.
        HttpClient.post("/v1/user/registerByEmail", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                setLoginType("13");
                setResponse(result);
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onFailure(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * 请求邮箱验证码
     * 
     * @param email 邮箱地址
     * @param type 验证码类型
     */
    public final void requestCode(@NotNull String email, int type) {
        // Mirrors EmailCodePresenter.requestCode but answers through the LoginView's code
        // callbacks, echoing the captured email and type.
        AccountApi.INSTANCE.sendEmailCode(email, type, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onCodeSent(email, type);
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onCodeSendFailed(email, type, error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }

    /**
     * 重置密码
     * 
     * @param email 邮箱地址
     * @param verifyNumber 验证码
     * @param newPassword 新密码
     */
    public final void resetPassword(
        @NotNull String email,
        @NotNull String verifyNumber,
        @NotNull String newPassword
    ) {
        SwitchAccountEventLogger.INSTANCE.reportResetPasswordStart();
        
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", verifyNumber);
        params.put("newPassword", MetaDataReader.toMd5(newPassword));

        // A successful reset is handled as a login: the response is stored with type "13" and the
        // view gets onLoginSuccess rather than a separate reset callback.
        HttpClient.post("/v1/user/findPassByEmail", params, new ResultCallback() {
            public void handleResult(@NotNull JSONObject result) {
                SwitchAccountEventLogger.INSTANCE.reportResetPasswordSuccess();
                
                setLoginType("13");
                setResponse(result);
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(@NotNull CodedException error) {
                SwitchAccountEventLogger.INSTANCE.reportResetPasswordFail(error.getErrorMessage());
                
                LoginPresenter.LoginView view = LoginPresenter.this.getView();
                if (view != null) {
                    view.onFailure(error.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((JSONObject) o);
            }
        });
    }

    /**
     * 保存登录数据到本地
     */
    public final void saveLoginData() {
        // Reads the field once into a local; with no stored response nothing is parsed. Only the
        // response's "data" string is passed on, and optString yields "" when it is absent.
        JSONObject json = responseJson;
        if (json != null) {
            GsDataManager.INSTANCE.parseLoginData(json.optString("data"), loginType);
        }
    }

    /**
     * 获取用户ID
     * 
     * @return 用户ID，失败时返回空字符串
     */
    @NotNull
    public final String getUid() {
        JSONObject json = responseJson;
        if (json != null) {
            try {
                Gson gson = new Gson();
                // Any exception from Gson, such as malformed JSON, ends in the catch and returns
                // "". An absent "data" gives "", which Gson parses to null, so "" is returned that
                // way as well.
                LoginData loginData = gson.fromJson(json.optString("data"), LoginData.class);
                if (loginData != null) {
                    UserData userData = loginData.getUserData();
                    if (userData != null) {
                        String uid = userData.getUid();
                        // A missing LoginData, UserData or uid each yields "".
                        return uid != null ? uid : "";
                    }
                }
                return "";
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}

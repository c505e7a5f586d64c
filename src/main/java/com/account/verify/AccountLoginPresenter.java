/*
 * Runs account login, token login and email-code requests for a LoginView. Each public method
 * checks its arguments, starts one request and passes the outcome back through an anonymous
 * ResultCallback, which calls the matching LoginView method. The view is read from the base
 * presenter's target only when a callback runs, through the static getView helper, and every
 * callback skips it when it is null. Account login stores the returned data through GsDataManager
 * before it reports success. Token login logs its start, success and error through GameLogTracker.
 */
package com.account.verify;

import com.torrora.android.sdk.SDKImpl;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class AccountLoginPresenter extends BasePresenter {

    public AccountLoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * Static accessor used by the anonymous callbacks; it casts the base presenter's target to
     * LoginView, so a non-null target of any other type would throw ClassCastException.
     */
    public static final LoginView getView(AccountLoginPresenter presenter) {
        return (LoginView) presenter.getTarget();
    }

    /**
     * Neither argument may be null: the Kotlin checks throw before any request is built, and the
     * two values go out as "username" and "oauthCode".
     */
    public final void loginWithAccount(String account, String code) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(code, "code");
        Map params = new HashMap();
        params.put("username", account);
        params.put("oauthCode", code);
        // The "prereg" key is added only when AgreementPrefs says so for the SDK's context;
        // otherwise it is left out instead of being sent with another value.
        if (AgreementPrefs.shouldPreregister(SDKImpl.getInstance().getContext())) {
            params.put("prereg", "1");
        }
        HttpClient.post("/v1/user/loginByName", params, new ResultCallback() {
            public void handleSuccess(JSONObject result) {
                Intrinsics.checkNotNullParameter(result, "result");
                GsDataManager gsDataManager = GsDataManager.INSTANCE;
                // optString returns an empty string, not null, when "data" is missing, so
                // parseLoginData always gets a string; the literal "13" is passed through
                // unchanged.
                String data = result.optString("data");
                Intrinsics.checkNotNullExpressionValue(data, "optString(...)");
                gsDataManager.parseLoginData(data, "13");
                // The login data is stored first, so it is already in place when onLoginSuccess
                // runs.
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onLoginSuccess();
                }
            }

            // Only the exception's message reaches the view, through onLoginError; the same shape
            // repeats in each callback below.
            @Override
            public void onFailed(CodedException codedException) {
                Intrinsics.checkNotNullParameter(codedException, "error");
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onLoginError(codedException.getErrorMessage());
                }
            }

            // ResultCallback hands over an untyped result, and this cast to JSONObject throws
            // ClassCastException for any other type before handleSuccess runs.
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }
        });
    }

    /**
     * The start event is logged before the request, so every attempt is recorded even when it
     * fails; success here parses no login data in this class.
     */
    public final void loginWithToken(String authToken) {
        Intrinsics.checkNotNullParameter(authToken, "authToken");
        GameLogTracker.logLoginStart();
        AccountApi.INSTANCE.loginByToken(authToken, new ResultCallback() {
            public void handleSuccess(JSONObject result) {
                Intrinsics.checkNotNullParameter(result, "result");
                GameLogTracker.logLoginSuccess();
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onLoginSuccess();
                }
            }

            @Override
            public void onFailed(CodedException codedException) {
                Intrinsics.checkNotNullParameter(codedException, "error");
                // Token failures are logged and then reported through onTokenError, which keeps
                // them apart from the onLoginError used by account login.
                GameLogTracker.logLoginError(codedException.getErrorMessage());
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onTokenError(codedException.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }
        });
    }

    /**
     * The email and types are captured by the callback and sent back to the view on both success
     * and failure, so the view can match each reply to its request.
     */
    public final void sendEmailCode(String email, int types) {
        Intrinsics.checkNotNullParameter(email, "email");
        AccountApi.INSTANCE.sendEmailCode(email, types, new ResultCallback() {
            public void handleSuccess(JSONObject result) {
                Intrinsics.checkNotNullParameter(result, "result");
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onCodeSent(email, types);
                }
            }

            @Override
            public void onFailed(CodedException codedException) {
                Intrinsics.checkNotNullParameter(codedException, "error");
                LoginView loginView = AccountLoginPresenter.getView(AccountLoginPresenter.this);
                if (loginView != null) {
                    loginView.onCodeError(email, types, codedException.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((JSONObject) obj);
            }
        });
    }

    public interface LoginView {

        void onLoginSuccess();

        void onLoginError(String message);

        void onTokenError(String message);

        void onCodeSent(String email, int type);

        void onCodeError(String email, int type, String message);
    }
}

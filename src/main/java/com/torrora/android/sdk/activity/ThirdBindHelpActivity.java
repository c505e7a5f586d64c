/*
 * Runs one bind or unbind of a third-party account as a short-lived screen. onCreate reads the
 * extras into openType and unbind, then either asks the server to unbind at once or starts the
 * sign-in that openType picks. Sign-in answers reach signInListener directly, or arrive through
 * onActivityResult, which hands each result to the started helpers and reads VK and TikTok answers
 * itself. signInListener then asks the server to bind. Every outcome ends in finishWith, the
 * single exit, which reports to the game and closes the screen.
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.account.verify.AccountApi;
import com.account.verify.AppleLoginHelper;
import com.account.verify.CodedException;
import com.account.verify.FacebookLoginHelper;
import com.account.verify.GoogleLoginManager;
import com.account.verify.GsDataManager;
import com.account.verify.KakaoLoginHelper;
import com.account.verify.LineLoginManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.LoginResult;
import com.account.verify.NaverLoginHelper;
import com.account.verify.PlayGamesManager;
import com.account.verify.QooLoginManager;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.ResultCallback;
import com.account.verify.TapTapLoginManager;
import com.account.verify.TikTokLoginHelper;
import com.account.verify.TwitterLoginHelper;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.thirdlogin.EpicLoginAct;
import com.torrora.android.sdk.thirdlogin.TGLoginActivity;
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Binds (extra "type" = "bind") the third-party account of "openType" to the logged-in user: the
 * provider signs in, then the server binds that account; or unbinds it on the server ("unbind").
 * The user's bind info is updated, GsDataManager's level tells how it ended (1 done, -1 failed, 0
 * closed), the game's UserBindListener or UserUnBindListener hears 1 (done), -1 (cancel), -2 (the
 * sign-in failed) or the server's code, and with "refreshUserInfo" (the default) the account
 * centre redraws or shows the error.
 */
public final class ThirdBindHelpActivity extends BaseActivity {
    /**
     * The one instance through which callers reach start.
     */
    public static final Companion Companion = new Companion();

    /**
     * A missing extra becomes the text "null" through String.valueOf, which matches no case below
     * and ends in the default branch.
     */
    private String openType;
    /**
     * True only for exactly "unbind"; any other value, including a missing one, takes the bind
     * path.
     */
    private boolean unbind;
    /**
     * These helpers are kept as fields so onActivityResult can pass results on to them; each stays
     * null unless its provider was started.
     */
    private LineLoginManager lineHelper;
    private FacebookLoginHelper facebookHelper;
    private TwitterLoginHelper twitterHelper;

    /**
     * Shared by every provider. A sign-in only supplies credentials, and the bind finishes when
     * the server answers serverCallback. A cancel maps to -1 and an error to -2.
     */
    private final LoginListenerAdapter signInListener = new LoginListenerAdapter() {
        @Override
        public void onUserInfo(String id, String name, String accessToken, String appToken, String type) {
            // type is the provider's open type; for VK and TikTok, onActivityResult passes "14" or
            // "27" itself.
            AccountApi.INSTANCE.bindThird(type, id, name, accessToken, appToken, serverCallback);
        }

        @Override
        public void onCancel() {
            finishWith(-1, "cancel");
        }

        @Override
        public void onCancel(String type) {
            finishWith(-1, "cancel");
        }

        @Override
        public void onError(String type, String message) {
            finishWith(-2, message);
        }
    };

    /**
     * Shared by bind and unbind. On success the answer's "data" field becomes the new bind info.
     * On failure the server's own code and message go straight to finishWith.
     */
    private final ResultCallback<JSONObject> serverCallback = new ResultCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            GsDataManager.INSTANCE.parseBindData(result.optString("data"));
            finishWith(1, unbind ? "unbind success" : "bind success");
        }

        @Override
        public void onFailed(CodedException e) {
            finishWith(e.getCode(), e.getErrorMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A content view is set so the loading indicator has a screen to show on while the sign-in
        // runs.
        setContentView(R.layout.qg_activity_main);
        openType = String.valueOf(getIntent().getStringExtra("openType"));
        unbind = "unbind".equals(getIntent().getStringExtra("type"));
        Log.d("GSThirdBindHelpAct", getIntent().getStringExtra("type") + " " + openType);
        // Stays up until finishWith dismisses it.
        showLoading();
        // Unbinding needs no provider sign-in; the server alone removes the account.
        if (unbind) {
            AccountApi.INSTANCE.unbindThird(openType, serverCallback);
            return;
        }
        // Cases 14, 27, 32 and 33 start another screen with no listener; their answers come back
        // only through onActivityResult.
        switch (openType) {
            case "6":
                // Kept in a field because its answer comes through onActivityResult.
                facebookHelper = new FacebookLoginHelper();
                facebookHelper.setListener(signInListener);
                facebookHelper.login(this);
                break;
            case "8":
                GoogleLoginManager.INSTANCE.startSignIn(this, signInListener);
                break;
            case "9":
                // A local variable, because onActivityResult never forwards results to Naver.
                NaverLoginHelper naver = new NaverLoginHelper();
                naver.initialize(this, signInListener);
                naver.login(this);
                break;
            case "10":
                twitterHelper = new TwitterLoginHelper();
                twitterHelper.initialize(this, signInListener);
                twitterHelper.login(this);
                break;
            case "11":
                lineHelper = new LineLoginManager();
                lineHelper.initialize(this, signInListener);
                lineHelper.login(this);
                break;
            case "14":
                VKLoginHelper.Companion.start(this);
                break;
            case "16":
                AppleLoginHelper.login(this, signInListener);
                break;
            case "17":
                PlayGamesManager.INSTANCE.signIn(this, signInListener);
                break;
            case "21":
                new TapTapLoginManager().login(this, signInListener);
                break;
            case "24":
                QooLoginManager.INSTANCE.login(this, signInListener);
                break;
            case "27":
                TikTokLoginHelper.login(this);
                break;
            case "31":
                KakaoLoginHelper.INSTANCE.login(this, signInListener);
                break;
            case "32":
                TGLoginActivity.Companion.start(this);
                break;
            case "33":
                EpicLoginAct.Companion.launchManualLogin(this);
                break;
            default:
                // An unknown open type, including "null", fails at once and starts no sign-in.
                finishWith(-2, "no sign-in for openType " + openType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google and the helpers below are all given every result, whichever provider was started.
        GoogleLoginManager.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
        // Only a helper started in onCreate exists here.
        if (lineHelper != null) {
            lineHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterHelper != null) {
            twitterHelper.onActivityResult(requestCode, resultCode, data);
        }
        TGLoginActivity.Companion.handleLoginResult(requestCode, resultCode, data, signInListener);
        EpicLoginAct.Companion.handleLoginResult(requestCode, resultCode, data, signInListener);
        // VK (1211) and TikTok (1024) answer in the result's extras; TikTok's has no uid
        if (requestCode == 1211 || requestCode == 1024) {
            // For example, VK returning RESULT_OK with uid 42 and token "t" becomes
            // onUserInfo("42", "", "t", "", "14"). A missing uid gives "-1". TikTok sends id
            // "null", its access token, and its code verifier as appToken.
            boolean vk = requestCode == 1211;
            if (resultCode == RESULT_OK && data != null) {
                signInListener.onUserInfo(vk ? String.valueOf(data.getLongExtra("uid", -1L)) : "null", "",
                        data.getStringExtra(vk ? "token" : "Access_Token"), vk ? "" : data.getStringExtra("Code_Verifier"), vk ? "14" : "27");
            } else if (resultCode == RESULT_CANCELED) {
                finishWith(-1, "cancel");
            } else {
                // Any other result code counts as a sign-in failure. A missing "error" extra gives
                // the text "null".
                finishWith(-2, data == null ? "" : String.valueOf(data.getStringExtra("error")));
            }
        }
    }

    /**
     * Order matters: the loading indicator is dismissed, the level is set, the game's listener is
     * called, the event is posted, then the result is set and the screen finishes. The level is 1
     * for code 1, 0 for -1, and -1 for anything else. A server code such as 1003 gives level -1,
     * the listener hears 1003, and an alert with the message is posted.
     */
    private void finishWith(int code, String msg) {
        dismissLoading();
        GsDataManager.INSTANCE.setLevel(code == 1 ? 1 : code == -1 ? 0 : -1);
        // The unbind flag decides which of the game's listeners hears the result.
        if (unbind) {
            QuickGameCallbacks.INSTANCE.getUserUnBindListener().onResult(code, msg);
        } else {
            QuickGameCallbacks.INSTANCE.getUserBindListener().onResult(code, msg);
        }
        // A cancel posts no event. A missing "refreshUserInfo" extra counts as true.
        if (getIntent().getBooleanExtra("refreshUserInfo", true) && code != -1) {
            EventBus.getDefault().post(code == 1 ? new LoginResult("action.userinfo_update") : new LoginResult("action.show_alert", msg));
        }
        // Only code 1 reports RESULT_OK to the caller.
        setResult(code == 1 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public static final class Companion {
        /**
         * Private, so the static Companion field stays the only instance.
         */
        private Companion() {
        }

        /** type "bind" or "unbind"; the caller hears request code 507. */
        public void start(Activity activity, String type, String openType, boolean refreshUserInfo) {
            Intent intent = new Intent(activity, ThirdBindHelpActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("openType", openType);
            intent.putExtra("refreshUserInfo", refreshUserInfo);
            // The result code arrives in the caller's onActivityResult.
            activity.startActivityForResult(intent, 507);
        }
    }
}

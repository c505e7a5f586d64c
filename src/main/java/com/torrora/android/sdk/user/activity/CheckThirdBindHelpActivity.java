/*
 * Runs a third-party sign-in only to learn whether that account is already bound, and reports the
 * answer to a registered CheckThirdBindListener rather than as an activity result. STARTER passes
 * an openType code, onCreate starts the matching provider, and each provider reports to one shared
 * CheckThirdBindCallback, either directly or through onActivityResult, which decodes the VK and
 * TikTok results itself. The callback sends the uid or token to CheckSnsBindPresenter, whose
 * onBound, onNotBound or onError lands in finishWithResult, as do provider errors and cancels;
 * finishWithResult notifies the listener and closes the activity.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.account.verify.AppleLoginHelper;
import com.account.verify.BasePresenter;
import com.account.verify.CheckSnsBindPresenter;
import com.account.verify.FacebookLoginHelper;
import com.account.verify.GoogleLoginManager;
import com.account.verify.KakaoLoginHelper;
import com.account.verify.LineLoginManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.NaverLoginHelper;
import com.account.verify.PlayGamesManager;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.TapTapLoginManager;
import com.account.verify.TikTokLoginHelper;
import com.account.verify.TwitterLoginHelper;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.listener.CheckThirdBindListener;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.torrora.android.sdk.thirdlogin.EpicLoginAct;
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;

public final class CheckThirdBindHelpActivity extends MvpBaseActivity<CheckSnsBindPresenter> implements CheckSnsBindPresenter.View {

    public static final CheckThirdBindHelpStarter STARTER = new CheckThirdBindHelpStarter(null);
    private final String LOG_TAG = "GSCheckBindHelpAct";
    /**
     * One callback serves all providers; it is created on first use and reused, so results from
     * any path reach the same object.
     */
    private final Lazy callbackLazy = LazyKt.lazy(new Function0<CheckThirdBindCallback>() {
        public final CheckThirdBindCallback invoke() {
            return new CheckThirdBindCallback(CheckThirdBindHelpActivity.this);
        }
    });
    /**
     * Helpers kept in fields are built once per activity and are the same instances
     * onActivityResult forwards results to.
     */
    private FacebookLoginHelper facebookHelper;
    private LineLoginManager lineHelper;
    private TwitterLoginHelper twitterHelper;
    private TapTapLoginManager tapTapHelper;
    private NaverLoginHelper naverHelper;

    // Accessors used by CheckThirdBindCallback
    public static final void deliverResult(CheckThirdBindHelpActivity activity, int code, String message) {
        // finishWithResult is private, so this static bridge lets CheckThirdBindCallback end the
        // flow with a code and message.
        activity.finishWithResult(code, message);
    }

    public static final BasePresenter getPresenter(CheckThirdBindHelpActivity activity) {
        // Returned as BasePresenter; the callback casts it back to CheckSnsBindPresenter before
        // calling checkSnsBind.
        return activity.presenter;
    }

    @Override
    protected CheckSnsBindPresenter createPresenter() {
        // The presenter reports back through onBound, onNotBound and onError below.
        return new CheckSnsBindPresenter(this);
    }

    private LoginListenerAdapter createCallback() {
        return (LoginListenerAdapter) this.callbackLazy.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qg_activity_main);
        String openType = getIntent().getStringExtra("openType");
        if (openType == null) {
            // A missing extra becomes an empty string, which matches no branch: no login starts
            // and nothing is reported from here.
            openType = "";
        }
        Intrinsics.checkNotNullExpressionValue(openType, "let(...)");
        // At most one branch matches; for example "8" starts Google sign-in and "27" starts
        // TikTok, whose result later arrives under request code 1024.
        if (Intrinsics.areEqual("6", openType)) bindFacebook();
        else if (Intrinsics.areEqual("16", openType)) bindApple();
        else if (Intrinsics.areEqual("8", openType)) bindGoogle();
        else if (Intrinsics.areEqual("9", openType)) bindNaver();
        else if (Intrinsics.areEqual("10", openType)) bindTwitter();
        else if (Intrinsics.areEqual("11", openType)) bindLine();
        else if (Intrinsics.areEqual("14", openType)) bindVk();
        else if (Intrinsics.areEqual("17", openType)) bindPlayGame();
        else if (Intrinsics.areEqual("21", openType)) bindTapTap();
        else if (Intrinsics.areEqual("27", openType)) bindTikTok();
        else if (Intrinsics.areEqual("31", openType)) bindKakao();
        else if (Intrinsics.areEqual("33", openType)) bindEpic();
    }

    private void bindApple() {
        Log.d(this.LOG_TAG, "bindApple");
        // Apple reports straight to the shared callback; nothing for it is handled in
        // onActivityResult.
        AppleLoginHelper.login(this, createCallback());
    }

    private void bindEpic() {
        Log.d(this.LOG_TAG, "bindEpic");
        // No callback is passed here; the Epic outcome is read in onActivityResult, where
        // handleLoginResult receives the shared callback.
        EpicLoginAct.Companion.launchManualLogin(this);
    }

    private void bindFacebook() {
        // The listener is attached once, before the first login, so a repeated bindFacebook reuses
        // the same helper and listener.
        if (this.facebookHelper == null) {
            FacebookLoginHelper facebookLoginHelper = new FacebookLoginHelper();
            facebookLoginHelper.setListener(createCallback());
            this.facebookHelper = facebookLoginHelper;
        }
        FacebookLoginHelper helper = this.facebookHelper;
        if (helper != null) {
            helper.login(this);
        }
    }

    private void bindKakao() {
        Log.d(this.LOG_TAG, "bindKakao");
        KakaoLoginHelper.INSTANCE.login(this, createCallback());
    }

    private void bindLine() {
        Log.d(this.LOG_TAG, "bindLine");
        if (this.lineHelper == null) {
            LineLoginManager lineLoginManager = new LineLoginManager();
            // Line, Naver and Twitter take the callback in initialize, which runs only when the
            // helper is first created; later binds just call login again.
            lineLoginManager.initialize(this, createCallback());
            this.lineHelper = lineLoginManager;
        }
        LineLoginManager helper = this.lineHelper;
        if (helper != null) {
            helper.login(this);
        }
    }

    private void bindGoogle() {
        Log.d(this.LOG_TAG, "bindGoogle");
        // Google gets the callback here and also sees each activity result through
        // GoogleLoginManager.onActivityResult.
        GoogleLoginManager.INSTANCE.startSignIn(this, createCallback());
    }

    private void bindNaver() {
        Log.d(this.LOG_TAG, "bindNaver");
        if (this.naverHelper == null) {
            NaverLoginHelper naverLoginHelper = new NaverLoginHelper();
            naverLoginHelper.initialize(this, createCallback());
            this.naverHelper = naverLoginHelper;
        }
        NaverLoginHelper helper = this.naverHelper;
        if (helper != null) {
            helper.login(this);
        }
    }

    private void bindPlayGame() {
        Log.d(this.LOG_TAG, "bindPlayGame");
        PlayGamesManager.INSTANCE.signIn(this, createCallback());
    }

    private void bindTapTap() {
        Log.d(this.LOG_TAG, "bindTapTap");
        if (this.tapTapHelper == null) {
            this.tapTapHelper = new TapTapLoginManager();
        }
        TapTapLoginManager tapTapLoginManager = this.tapTapHelper;
        if (tapTapLoginManager != null) {
            // TapTap receives the callback on each login call instead of at construction.
            tapTapLoginManager.login(this, createCallback());
        }
    }

    private void bindTikTok() {
        Log.d(this.LOG_TAG, "bindTikTok");
        // No callback is passed; the TikTok outcome comes back to onActivityResult under request
        // code 1024 and is decoded there.
        TikTokLoginHelper.login(this);
    }

    private void bindTwitter() {
        Log.d(this.LOG_TAG, "bindTwitter");
        if (this.twitterHelper == null) {
            TwitterLoginHelper twitterLoginHelper = new TwitterLoginHelper();
            twitterLoginHelper.initialize(this, createCallback());
            this.twitterHelper = twitterLoginHelper;
        }
        TwitterLoginHelper helper = this.twitterHelper;
        if (helper != null) {
            helper.login(this);
        }
    }

    private void bindVk() {
        Log.d(this.LOG_TAG, "bindVk");
        // No callback is passed; the VK outcome is decoded in onActivityResult under request code
        // 1211.
        VKLoginHelper.Companion.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String stringExtra;
        super.onActivityResult(requestCode, resultCode, intent);
        // Each result is first offered to all helpers created so far and to the Google and Epic
        // handlers, whatever its request code; only then are codes 1024 and 1211 decoded here.
        FacebookLoginHelper facebookLoginHelper = this.facebookHelper;
        if (facebookLoginHelper != null) {
            facebookLoginHelper.onActivityResult(requestCode, resultCode, intent);
        }
        TwitterLoginHelper twitterLoginHelper = this.twitterHelper;
        if (twitterLoginHelper != null) {
            twitterLoginHelper.onActivityResult(requestCode, resultCode, intent);
        }
        LineLoginManager lineLoginManager = this.lineHelper;
        if (lineLoginManager != null) {
            lineLoginManager.handleActivityResult(requestCode, resultCode, intent);
        }
        GoogleLoginManager.INSTANCE.onActivityResult(this, requestCode, resultCode, intent);
        EpicLoginAct.Companion.handleLoginResult(requestCode, resultCode, intent, createCallback());
        // Stays empty when the result intent carries no "error" extra.
        String error = "";
        if (requestCode != 1024) {
            if (requestCode == 1211) {
                if (resultCode != RESULT_OK) {
                    if (resultCode == RESULT_CANCELED) {
                        // A cancelled VK login ends the flow with code -1 through the callback.
                        createCallback().onCancel("14");
                    } else {
                        if (intent != null && (stringExtra = intent.getStringExtra("error")) != null) {
                            error = stringExtra;
                        }
                        createCallback().onError("14", error);
                    }
                } else {
                    // A missing "uid" extra reads as -1, so String.valueOf gives "-1"; a uid of
                    // 12345 becomes "12345" and is what gets checked, with the token passed as the
                    // access token.
                    Long uid = intent != null ? Long.valueOf(intent.getLongExtra("uid", -1L)) : null;
                    String token = intent != null ? intent.getStringExtra("token") : null;
                    Log.d(this.LOG_TAG, "vk login success uid=" + uid);
                    createCallback().onUserInfo(String.valueOf(uid), "", token, "", "14");
                }
            }
        } else if (resultCode == RESULT_OK) {
            String accessToken = intent != null ? intent.getStringExtra("Access_Token") : null;
            String codeVerifier = intent != null ? intent.getStringExtra("Code_Verifier") : null;
            Log.d(this.LOG_TAG, "tiktok login success");
            // The uid is the literal "null", which makes the callback check the access token
            // instead; the code verifier travels in the appToken slot.
            createCallback().onUserInfo("null", "", accessToken, codeVerifier, "27");
        } else {
            if (resultCode == RESULT_CANCELED) {
                createCallback().onCancel("27");
            } else {
                if (intent != null && (stringExtra = intent.getStringExtra("error")) != null) {
                    error = stringExtra;
                }
                // Any other result code is a TikTok error, reported with code -2 and the "error"
                // extra if present.
                createCallback().onError("27", error);
            }
        }
    }

    @Override
    public void onError(int code, String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The presenter's error code reaches the listener unchanged.
        finishWithResult(code, error);
    }

    @Override
    public void onNotBound() {
        // Codes reported by this activity: 0 not bound, 1 bound, -1 cancel, -2 provider error, or
        // the presenter's own error code.
        finishWithResult(0, "not bound");
    }

    @Override
    public void onBound() {
        finishWithResult(1, "bound");
    }

    private final void finishWithResult(int code, String message) {
        // Without a registered listener the result is dropped and the activity still finishes.
        CheckThirdBindListener thirdBindListener = QuickGameCallbacks.INSTANCE.getThirdBindListener();
        if (thirdBindListener != null) {
            thirdBindListener.onResult(code, message);
        }
        finish();
    }

    public static final class CheckThirdBindHelpStarter {
        private CheckThirdBindHelpStarter() {
        }

        public /* synthetic */ CheckThirdBindHelpStarter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Activity activity, String openType) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intent intent = new Intent(activity, CheckThirdBindHelpActivity.class);
            intent.putExtra("openType", openType);
            // Request code 509 is used, but no setResult is made, so the bind answer reaches the
            // caller only through the CheckThirdBindListener.
            activity.startActivityForResult(intent, 509);
        }
    }
}

/*
 * Builds the login screen from the hw_fragment_login_v2 layout. It shows or hides each provider
 * row and the logo or title from InitData and AppConfig flags, then wires each row to a static
 * click handler. The Facebook, Twitter and LINE helpers are created lazily on first use, and they
 * share one SocialLoginListenerImpl with the Google and Apple flows, so every third-party outcome
 * goes through the same listener. Activity results are passed on to each provider whose flag is
 * on. In onCreateView, views must be bound before listeners are attached, because
 * setupClickListeners reads the fields that bindViews fills.
 */
package com.account.verify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.http.bean.InitData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Login screen with one button per provider enabled in InitData. Outcomes are routed to the
 * host's SdkCallback.
 */
public final class LoginFragmentV2 extends BaseWaitingFragment {
    public static final Companion Companion = new Companion();
    /**
     * These fields are filled by bindViews; findViewById returns null when the layout lacks an id,
     * which is why every use below checks for null.
     */
    private TextView tvTitle;
    private ImageView ivLoginLogo;
    private LinearLayout llLine;
    private LinearLayout llFacebook;
    private LinearLayout llGoogle;
    private LinearLayout llApple;
    private LinearLayout llEmail;
    private LinearLayout llTwitter;
    private LinearLayout llGuest;

    /**
     * Created on first access, not at construction; by then loginListener, although declared
     * later, has already been assigned, because the lambda runs only after the constructor has
     * finished.
     */
    private final Lazy facebookHelper = LazyKt.lazy(new Function0<FacebookLoginHelper>() {
        @Override
        public final FacebookLoginHelper invoke() {
            FacebookLoginHelper helper = new FacebookLoginHelper();
            helper.setListener(LoginFragmentV2.this.loginListener);
            return helper;
        }
    });

    /**
     * Creating this helper calls requireActivity, so the first access must come while the fragment
     * is attached, or IllegalStateException is thrown.
     */
    private final Lazy twitterHelper = LazyKt.lazy(new Function0<TwitterLoginHelper>() {
        @Override
        public final TwitterLoginHelper invoke() {
            TwitterLoginHelper helper = new TwitterLoginHelper();
            helper.initialize(LoginFragmentV2.this.requireActivity(), LoginFragmentV2.this.loginListener);
            return helper;
        }
    });

    /**
     * Same lazy pattern as Twitter: the first access needs an attached activity and hands over the
     * shared listener.
     */
    private final Lazy lineHelper = LazyKt.lazy(new Function0<LineLoginManager>() {
        @Override
        public final LineLoginManager invoke() {
            LineLoginManager manager = new LineLoginManager();
            LoginFragmentV2 fragment = LoginFragmentV2.this;
            manager.initialize(fragment.requireActivity(), fragment.loginListener);
            return manager;
        }
    });

    /**
     * One listener instance serves every provider, so the listener tells outcomes apart only by
     * the openType string each provider passes.
     */
    private final SocialLoginListenerImpl loginListener = new SocialLoginListenerImpl();

    public LoginFragmentV2() {
    }

    /**
     * Each getter builds its helper on first call; Kotlin's default lazy mode is synchronized, so
     * the helper is built only once.
     */
    private final FacebookLoginHelper getFacebookHelper() {
        return (FacebookLoginHelper) this.facebookHelper.getValue();
    }

    private final LineLoginManager getLineHelper() {
        return (LineLoginManager) this.lineHelper.getValue();
    }

    private final TwitterLoginHelper getTwitterHelper() {
        return (TwitterLoginHelper) this.twitterHelper.getValue();
    }

    /**
     * Logs the press and tells the host to exit if a callback is set; it returns false whether or
     * not a callback is present.
     */
    @Override
    public boolean onBackPressed() {
        GameLogTracker.logBackPressed();
        SdkCallback dialogListener = this.getSdkCallbackRef();
        if (dialogListener != null) {
            dialogListener.onExit();
        }

        return false;
    }

    /**
     * Every enabled provider gets the same requestCode, resultCode and data; no filtering by
     * request code happens here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InitData.Companion companion = InitData.Companion;
        // Checking the flag first means no lazy helper is created just to receive a result for a
        // disabled provider.
        if (companion.getShowFBLogin()) {
            this.getFacebookHelper().onActivityResult(requestCode, resultCode, data);
        }

        if (companion.getShowGoogleLogin()) {
            GoogleLoginManager googleLoginManager = GoogleLoginManager.INSTANCE;
            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            googleLoginManager.onActivityResult(activity, requestCode, resultCode, data);
        }

        if (companion.getShowLineLogin()) {
            this.getLineHelper().handleActivityResult(requestCode, resultCode, data);
        }

        if (companion.getShowTwitterLogin()) {
            this.getTwitterHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLogTracker.logLoginCreate();
    }

    /**
     * Inflates with attachToRoot false, as a fragment view must be, then binds views, attaches
     * listeners and sets the initial state in that order.
     */
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(inflater, "inflater");
        {
            Log.d("LoginFragmentV2", "onCreateView");

            View view = inflater.inflate(R.layout.hw_fragment_login_v2, container, false);
            Intrinsics.checkNotNull(view);


            // 初始化 View
            bindViews(view);
            setupClickListeners();
            setupInitialState();

            return view;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Besides finding views, sets visibility: a row is VISIBLE only when its InitData flag is true
     * and GONE otherwise, so with only Google and guest enabled the other five rows take no space.
     */
    private final void bindViews(View view) {
        llLine = view.findViewById(R.id.ll_line);
        llFacebook = view.findViewById(R.id.ll_facebook);
        llGoogle = view.findViewById(R.id.ll_google);
        llApple = view.findViewById(R.id.ll_apple);
        llEmail = view.findViewById(R.id.ll_email);
        llTwitter = view.findViewById(R.id.ll_twitter);
        llGuest = view.findViewById(R.id.ll_guest);
        ivLoginLogo = view.findViewById(R.id.iv_login_logo);
        tvTitle = view.findViewById(R.id.tv_title);

        // 根据配置动态隐藏不需要的登录按钮
        if (llFacebook != null) llFacebook.setVisibility(InitData.Companion.getShowFBLogin() ? View.VISIBLE : View.GONE);
        if (llGoogle != null) llGoogle.setVisibility(InitData.Companion.getShowGoogleLogin() ? View.VISIBLE : View.GONE);
        if (llApple != null) llApple.setVisibility(InitData.Companion.getShowAppleLogin() ? View.VISIBLE : View.GONE);
        if (llLine != null) llLine.setVisibility(InitData.Companion.getShowLineLogin() ? View.VISIBLE : View.GONE);
        if (llEmail != null) llEmail.setVisibility(InitData.Companion.getShowEmailLogin() ? View.VISIBLE : View.GONE);
        if (llTwitter != null) llTwitter.setVisibility(InitData.Companion.getShowTwitterLogin() ? View.VISIBLE : View.GONE);
        if (llGuest != null) llGuest.setVisibility(InitData.Companion.getShowGuestLogin() ? View.VISIBLE : View.GONE);

        // 更新 Logo 和标题显示逻辑
        if (!AppConfig.getInstance().showLogo) {
            // When showLogo is false the title replaces the logo; the other branch does the
            // reverse and also sets the login_logo drawable.
            if (ivLoginLogo != null) ivLoginLogo.setVisibility(View.GONE);
            if (tvTitle != null) tvTitle.setVisibility(View.VISIBLE);
        } else {
            if (ivLoginLogo != null) {
                ivLoginLogo.setVisibility(View.VISIBLE);
                ivLoginLogo.setImageResource(R.drawable.login_logo);
            }
            if (tvTitle != null) tvTitle.setVisibility(View.GONE);
        }
    }


    private final void setupInitialState() {
    }


    /**
     * The first click creates the LINE manager, which calls requireActivity; the activity passed
     * to login comes from getActivity.
     */
    private static void onLineClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "lineTV");
        LineLoginManager lineLoginManager = fragment.getLineHelper();
        FragmentActivity activity = fragment.getActivity();
        lineLoginManager.login(activity);
    }

    /**
     * Google uses a singleton manager instead of a lazy helper; the shared listener is passed on
     * each click, and the activity result comes back through onActivityResult when the Google flag
     * is on.
     */
    private static void onGoogleClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "googleTV");
        GameLogTracker.logGoogleLoginClick();
        GoogleLoginManager googleLoginManager = GoogleLoginManager.INSTANCE;
        FragmentActivity activity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        googleLoginManager.startSignIn(activity, fragment.loginListener);
    }


    /**
     * With no activity attached, the click does nothing.
     */
    private static void onAppleClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "appleTV");
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            AppleLoginHelper.login(activity, fragment.loginListener);
        }
    }

    /**
     * The click is logged before the helper is created or login starts, so even a failed first
     * creation leaves a log entry.
     */
    private static void onFacebookClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "facebookTV");
        GameLogTracker.logFacebookLoginClick();
        FacebookLoginHelper facebookLoginHelper = fragment.getFacebookHelper();
        FragmentActivity activity = fragment.getActivity();
        facebookLoginHelper.login(activity);
    }

    /**
     * The email flow is handed to the host with the fixed value 10 instead of being shown by this
     * fragment.
     */
    private static void onEmailClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "email");
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback != null) {
            callback.onOpenEmailLogin(10);
        }
    }

    private static void onTwitterClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "twitter");
        fragment.getTwitterHelper().login(fragment.getActivity());
    }

    /**
     * Guest login is left to the host entirely; unlike the Google and Facebook clicks, nothing is
     * logged here.
     */
    private static void onGuestClick(LoginFragmentV2 fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Log.d("LoginFragmentV2", "guest");
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback != null) {
            callback.onGuestLogin();
        }
    }

    /**
     * Must run after bindViews: a row whose field is still null gets no listener, and each lambda
     * forwards the clicked view to its static handler together with this fragment.
     */
    private final void setupClickListeners() {
        View target = this.llLine;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onLineClick(fragment, clicked);
            });
        }

        target = this.llGoogle;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onGoogleClick(fragment, clicked);
            });
        }

        target = this.llApple;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onAppleClick(fragment, clicked);
            });
        }

        target = this.llFacebook;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onFacebookClick(fragment, clicked);
            });
        }

        target = this.llEmail;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onEmailClick(fragment, clicked);
            });
        }

        target = this.llTwitter;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onTwitterClick(fragment, clicked);
            });
        }

        target = this.llGuest;
        if (target != null) {
            LoginFragmentV2 fragment = this;
            target.setOnClickListener(clicked -> {
                onGuestClick(fragment, clicked);
            });
        }

    }

    /**
     * Maps provider outcomes to SdkCallback: success goes to onThirdLogin, an onError message to
     * onToast, and a cancel to onThirdLoginCancel. Only open types "8" and "6" are logged, but any
     * other type still reaches the callback.
     */
    final class SocialLoginListenerImpl extends LoginListenerAdapter {
        /**
         * All five strings must be non-null, or the Kotlin checks throw before any logging or
         * callback.
         */
        @Override
        public void onUserInfo(@NonNull String uid, @NonNull String userName,
                               @NonNull String accessToken, @NonNull String appToken, @NonNull String openType) {
            Intrinsics.checkNotNullParameter(uid, "uid");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(accessToken, "accessToken");
            Intrinsics.checkNotNullParameter(appToken, "appToken");
            Intrinsics.checkNotNullParameter(openType, "openType");

            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginSuccess();
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginSuccess();
            }

            // The callback is fetched when the outcome arrives, not when the flow started; if it
            // is null then, the outcome is dropped.
            SdkCallback callback = LoginFragmentV2.this.getSdkCallbackRef();
            if (callback != null) {
                callback.onThirdLogin(uid, userName, accessToken, appToken, openType);
            }
        }

        /**
         * Only the message reaches the host; openType is used for logging and then dropped.
         */
        @Override
        public void onError(@NonNull String openType, @NonNull String message) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intrinsics.checkNotNullParameter(message, "message");

            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginError(message);
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginError(message);
            }

            SdkCallback callback = LoginFragmentV2.this.getSdkCallbackRef();
            if (callback != null) {
                callback.onToast(message);
            }
        }

        /**
         * onThirdLoginCancel takes no arguments, so the host cannot tell which provider was
         * cancelled.
         */
        @Override
        public void onCancel(@NonNull String openType) {
            Intrinsics.checkNotNullParameter(openType, "openType");

            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginCancel();
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginCancel();
            }

            SdkCallback callback = LoginFragmentV2.this.getSdkCallbackRef();
            if (callback != null) {
                callback.onThirdLoginCancel();
            }
        }
    }
}

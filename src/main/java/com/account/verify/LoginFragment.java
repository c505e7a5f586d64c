/*
 * Builds the login screen, which offers email and password, guest login and many third-party
 * providers, and shows only the options that the init flags and config enable. onCreateView
 * inflates the layout and then runs four steps in order. bindViews looks up the views and sets
 * their visibility, including the portrait or landscape rearrangement. bindClickListeners wires
 * the handlers, setupAgreementView prepares the terms checkbox, and showLastLoginFlag marks the
 * provider used last time. Most click handlers first pass checkAgreement, store a type code in
 * HWLoginActivity.loginOpenType, and start a provider flow. Results return to loginListener,
 * either directly from a helper or through onActivityResult, and are forwarded to the SdkCallback.
 */
package com.account.verify;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.thirdlogin.EpicLoginAct;
import com.torrora.android.sdk.thirdlogin.TGLoginActivity;
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;

/**
 * Implements View.OnClickListener so that one onClick serves the guest, Facebook and Google views;
 * every other button gets its own lambda in bindClickListeners.
 */
public final class LoginFragment extends BaseWaitingFragment implements View.OnClickListener {
    public static final Companion COMPANION = new Companion(null);


    /**
     * View fields are filled by bindViews from the inflated layout. Any of them may be null when
     * the layout lacks that id, so the accesses below check for null before use.
     */
    private View taptapLoginButton;

    private TextView titleText;
    private TextView intervalText;

    private LinearLayout loginIbLayout;
    private View tiktokLoginButton;

    private View telegramLoginButton;
    private View playGameLoginButton;
    private View epicLoginButton;
    private View vkLoginButton;

    private LinearLayout agreementLayout;

    private TextView forgotPasswordText;
    private View naverLoginButton;
    private CheckBox agreeCheckBox;
    private LinearLayout emailPasswordLayout;
    private TextView loginButton;
    private View appleLoginButton;
    private LinearLayout facebookLoginNewLayout;
    private View googleLoginButton;
    private LinearLayout facebookLoginLayout;
    private View guestLoginButton;
    private View facebookLoginButton;
    private View lineLoginButton;
    /**
     * Holds the email and password inputs. It is created in bindViews, read by onEmailLoginClick
     * and told to dismiss its history popup in onStop.
     */
    private AccountInputForm loginViewHelper;
    private ImageView logoImage;
    private LinearLayout guestLoginLayout;
    private LinearLayout guestAndFbLayout;
    private View kakaoLoginButton;
    private View qooLoginButton;
    private LinearLayout googleLoginLayout;
    private TextView registerText;
    private LinearLayout forgotRegisterLayout;
    private View xLoginButton;
    private TextView clauseContentText;
    /**
     * Single sink for provider results: the lazy helpers, the direct handlers and onActivityResult
     * all report here. Only type codes "8" (set by the Google click) and "6" (set by the Facebook
     * click) also emit tracking events; the other codes are only logged and forwarded.
     */
    private final LoginListenerAdapter loginListener = new LoginListenerAdapter() {
        @Override
        public void onUserInfo(String uid, String userName, String accessToken, String appToken, String openType) {
            // uid, accessToken, appToken and openType must be non-null or checkNotNullParameter
            // throws; userName is not checked and may be null.
            Intrinsics.checkNotNullParameter(uid, "uid");
            Intrinsics.checkNotNullParameter(accessToken, "accessToken");
            Intrinsics.checkNotNullParameter(appToken, "appToken");
            Intrinsics.checkNotNullParameter(openType, "openType");
            Log.d("GSLoginFragment", "loginSuccessful " + openType);
            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginSuccess();
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginSuccess();
            }
            // getSdkCallbackRef can return null, and then the result goes no further than the log
            // line.
            SdkCallback callback = LoginFragment.this.getSdkCallbackRef();
            if (callback != null) {
                callback.onThirdLogin(uid, userName, accessToken, appToken, openType);
            }
        }

        @Override
        public void onError(String openType, String message) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intrinsics.checkNotNullParameter(message, "message");
            Log.d("GSLoginFragment", "loginError " + message);
            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginError(message);
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginError(message);
            }
            // Hides the waiting dialog that the Google and Qoo handlers show, so a failed attempt
            // does not leave the spinner up.
            LoginFragment.this.dismissWaitingDialog();
            SdkCallback callback = LoginFragment.this.getSdkCallbackRef();
            if (callback != null) {
                // The error text reaches the user only as a toast raised by the callback.
                callback.onToast(message);
            }
        }

        @Override
        public void onCancel(String openType) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Log.d("GSLoginFragment", "loginCancel");
            if (Intrinsics.areEqual(openType, "8")) {
                GameLogTracker.logGoogleLoginCancel();
            } else if (Intrinsics.areEqual(openType, "6")) {
                GameLogTracker.logFacebookLoginCancel();
            }
            // Cancel also hides the waiting dialog, for the same reason as onError.
            LoginFragment.this.dismissWaitingDialog();
            SdkCallback callback = LoginFragment.this.getSdkCallbackRef();
            if (callback != null) {
                callback.onThirdLoginCancel();
            }
        }
    };
    /**
     * Each helper is built on the first getValue by a supplier created in the constructor, which
     * passes loginListener in. The Naver, Twitter and Line suppliers call requireActivity, so
     * their first use must happen while the fragment is attached.
     */
    private final Lazy<FacebookLoginHelper> facebookHelperLazy;
    private final Lazy<NaverLoginHelper> naverHelperLazy;
    private final Lazy<TwitterLoginHelper> xHelperLazy;
    private final Lazy<LineLoginManager> lineHelperLazy;
    private final Lazy<TapTapLoginManager> taptapHelperLazy;

    /**
     * Must run before bindClickListeners, setupAgreementView and the layout passes, because they
     * read the fields it fills.
     */
    private void bindViews(View view) {
        View v = view;
        // The form works directly on the inflated root, so it must be built from the same view
        // that onCreateView returns.
        loginViewHelper = new AccountInputForm(requireActivity(), v);
        logoImage = (ImageView) v.findViewById(R.id.iv_login_logo);
        titleText = (TextView) v.findViewById(R.id.tv_title);
        forgotPasswordText = (TextView) v.findViewById(R.id.tv_forgot);
        registerText = (TextView) v.findViewById(R.id.tv_register);
        loginButton = (TextView) v.findViewById(R.id.btn_login);
        facebookLoginButton = v.findViewById(R.id.bottom_login_facebook);
        naverLoginButton = v.findViewById(R.id.bottom_login_naver);
        xLoginButton = v.findViewById(R.id.bottom_login_x);
        lineLoginButton = v.findViewById(R.id.bottom_login_line);
        vkLoginButton = v.findViewById(R.id.bottom_login_vk);
        appleLoginButton = v.findViewById(R.id.bottom_login_apple);
        playGameLoginButton = v.findViewById(R.id.bottom_login_playgame);
        taptapLoginButton = v.findViewById(R.id.bottom_login_taptap);
        qooLoginButton = v.findViewById(R.id.bottom_login_qoo);
        tiktokLoginButton = v.findViewById(R.id.bottom_login_tiktok);
        kakaoLoginButton = v.findViewById(R.id.bottom_login_kakao);
        telegramLoginButton = v.findViewById(R.id.bottom_login_telegram);
        epicLoginButton = v.findViewById(R.id.bottom_login_epic);
        googleLoginButton = v.findViewById(R.id.bottom_login_google);
        guestLoginButton = v.findViewById(R.id.bottom_login_guest);
        googleLoginLayout = (LinearLayout) v.findViewById(R.id.ll_google_login);
        facebookLoginLayout = (LinearLayout) v.findViewById(R.id.ll_fb_login);
        guestLoginLayout = (LinearLayout) v.findViewById(R.id.ll_guest_login_new);
        guestAndFbLayout = (LinearLayout) v.findViewById(R.id.ll_guest_and_fb);
        facebookLoginNewLayout = (LinearLayout) v.findViewById(R.id.ll_fb_login_new);
        intervalText = (TextView) v.findViewById(R.id.interval_tv);
        emailPasswordLayout = v.findViewById(R.id.email_password_layout);
        forgotRegisterLayout = v.findViewById(R.id.ll_forgot_regist);
        loginIbLayout = v.findViewById(R.id.layout_login_ib);
        clauseContentText = v.findViewById(R.id.tv_clause_content);
        agreeCheckBox = v.findViewById(R.id.cb_agree);
        agreementLayout = v.findViewById(R.id.ll_agreement);
        // The exit button is optional in the layout; a tap takes the same path as a back press.
        View ibExit = v.findViewById(R.id.ib_exit);
        if (ibExit != null) {
            LoginFragment fragment = this;
            ibExit.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    LoginFragment.onExitClick(fragment, it);
                }
            });
        }
        // getIdentifier returns 0 when the app package has no drawable named bg_login_hw. The
        // frame background is therefore replaced only when the host app supplies that drawable.
        int hwBgResId = getResources().getIdentifier("bg_login_hw", "drawable", requireActivity().getPackageName());
        if (hwBgResId != 0) {
            FrameLayout frameLogin = v.findViewById(R.id.frame_login);
            if (frameLogin != null) {
                frameLogin.setBackgroundResource(hwBgResId);
            }
        }
        // With email login off, the email fields, the forgot/register row and the login button are
        // all hidden. An optional bg_automatic_hw drawable then replaces the background set just
        // above; this block comes later, so it wins when both exist.
        if (!InitData.Companion.getShowEmailLogin()) {
            LinearLayout emailLayout = this.emailPasswordLayout;
            if (emailLayout != null) {
                emailLayout.setVisibility(View.GONE);
            }
            LinearLayout forgotLayout = this.forgotRegisterLayout;
            if (forgotLayout != null) {
                forgotLayout.setVisibility(View.GONE);
            }
            TextView loginButtonView = this.loginButton;
            if (loginButtonView != null) {
                loginButtonView.setVisibility(View.GONE);
            }
            int automaticBgResId = getResources().getIdentifier("bg_automatic_hw", "drawable", requireActivity().getPackageName());
            if (automaticBgResId != 0) {
                FrameLayout frameLogin2 = v.findViewById(R.id.frame_login);
                if (frameLogin2 != null) {
                    frameLogin2.setBackgroundResource(automaticBgResId);
                }
            }
        }
        // Logo and title are mutually exclusive. showLogo true shows the logo and hides the title,
        // and false does the reverse.
        ImageView imageView = this.logoImage;
        if (imageView != null) {
            imageView.setVisibility(AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setVisibility(AppConfig.getInstance().showLogo ? View.GONE : View.VISIBLE);
        }
        // Google is shown through its large layout here. The small googleLoginButton is left at
        // its layout default, and only updateLandscapeLayout sets it visible.
        View view2 = this.googleLoginLayout;
        if (view2 != null) {
            view2.setVisibility(InitData.Companion.getShowGoogleLogin() ? View.VISIBLE : View.GONE);
        }
        // Each provider entry below is shown only when its init flag is set, and is removed from
        // layout otherwise.
        View view3 = this.guestLoginButton;
        if (view3 != null) {
            view3.setVisibility(InitData.Companion.getShowGuestLogin() ? View.VISIBLE : View.GONE);
        }
        View view4 = this.xLoginButton;
        if (view4 != null) {
            view4.setVisibility(InitData.Companion.getShowTwitterLogin() ? View.VISIBLE : View.GONE);
        }
        View view5 = this.facebookLoginButton;
        if (view5 != null) {
            view5.setVisibility(InitData.Companion.getShowFBLogin() ? View.VISIBLE : View.GONE);
        }
        View view6 = this.naverLoginButton;
        if (view6 != null) {
            view6.setVisibility(InitData.Companion.getShowNaverLogin() ? View.VISIBLE : View.GONE);
        }
        View view7 = this.lineLoginButton;
        if (view7 != null) {
            view7.setVisibility(InitData.Companion.getShowLineLogin() ? View.VISIBLE : View.GONE);
        }
        View view8 = this.vkLoginButton;
        if (view8 != null) {
            view8.setVisibility(InitData.Companion.getShowVKLogin() ? View.VISIBLE : View.GONE);
        }
        View view9 = this.appleLoginButton;
        if (view9 != null) {
            view9.setVisibility(InitData.Companion.getShowAppleLogin() ? View.VISIBLE : View.GONE);
        }
        View view10 = this.playGameLoginButton;
        if (view10 != null) {
            view10.setVisibility(InitData.Companion.getShowPlayGameLogin() ? View.VISIBLE : View.GONE);
        }
        View view11 = this.taptapLoginButton;
        if (view11 != null) {
            view11.setVisibility(InitData.Companion.getShowTapTapLogin() ? View.VISIBLE : View.GONE);
        }
        View view12 = this.qooLoginButton;
        if (view12 != null) {
            view12.setVisibility(InitData.Companion.getShowQooLogin() ? View.VISIBLE : View.GONE);
        }
        View view13 = this.tiktokLoginButton;
        if (view13 != null) {
            view13.setVisibility(InitData.Companion.getShowTiktok() ? View.VISIBLE : View.GONE);
        }
        View view14 = this.kakaoLoginButton;
        if (view14 != null) {
            view14.setVisibility(InitData.Companion.getShowKaKaoLogin() ? View.VISIBLE : View.GONE);
        }
        View view15 = this.telegramLoginButton;
        if (view15 != null) {
            view15.setVisibility(InitData.Companion.getShowTelegramLogin() ? View.VISIBLE : View.GONE);
        }
        View view16 = this.epicLoginButton;
        if (view16 != null) {
            view16.setVisibility(InitData.Companion.getShowEpicLogin() ? View.VISIBLE : View.GONE);
        }
        // Both are called, but each returns early for the wrong orientation, so only one has any
        // effect. They must come after the per-flag visibility above because they read and
        // override it.
        updatePortraitLayout();
        updateLandscapeLayout();
    }

    /**
     * Starts the agreement fetch first, whatever the config says, and then chooses between a
     * visible checkbox and a hidden, pre-checked one.
     */
    private void setupAgreementView() {
        AccountApi.INSTANCE.fetchAgreement();
        if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            LinearLayout linearLayout = this.agreementLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            ViewUtils.setAgreementText(requireActivity(), this.clauseContentText);

            CheckBox checkBox = this.agreeCheckBox;
            if (checkBox != null) {
                // The visible box restores the saved choice, so a user who agreed once is not
                // asked again.
                checkBox.setChecked(AgreementPrefs.isAgreed(requireContext()));
            }
        } else {
            LinearLayout linearLayout2 = this.agreementLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.GONE);
            }
            CheckBox checkBox2 = this.agreeCheckBox;
            if (checkBox2 != null) {
                // A hidden box is pre-checked so that checkAgreement never blocks a login the user
                // cannot unblock.
                checkBox2.setChecked(true);
            }

        }
        // The listener is attached only after setChecked above, so the initial state is not
        // written back to AgreementPrefs; from here on every toggle is saved.
        CheckBox checkBox3 = this.agreeCheckBox;
        if (checkBox3 != null) {
            LoginFragment fragment = this;
            checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton it, boolean checked) {
                    LoginFragment.onAgreementChanged(fragment, it, checked);
                }
            });
        }
    }

    /**
     * Guest, Facebook and Google views route to this.onClick, which checks the agreement once for
     * all of them. Every other button gets its own lambda that calls a static handler with this
     * fragment.
     */
    private void bindClickListeners() {
        View.OnClickListener listener;
        LinearLayout linearLayout = this.googleLoginLayout;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(this);
        }
        View view = this.googleLoginButton;
        if (view != null) {
            view.setOnClickListener(this);
        }
        View view2 = this.guestLoginButton;
        if (view2 != null) {
            view2.setOnClickListener(this);
        }
        LinearLayout linearLayout2 = this.guestLoginLayout;
        if (linearLayout2 != null) {
            linearLayout2.setOnClickListener(this);
        }
        View view3 = this.facebookLoginButton;
        if (view3 != null) {
            view3.setOnClickListener(this);
        }
        LinearLayout linearLayout3 = this.facebookLoginLayout;
        if (linearLayout3 != null) {
            linearLayout3.setOnClickListener(this);
        }
        LinearLayout linearLayout4 = this.facebookLoginNewLayout;
        if (linearLayout4 != null) {
            linearLayout4.setOnClickListener(this);
        }
        TextView textView = this.forgotPasswordText;
        if (textView != null) {
            listener = clicked -> onForgotPasswordClick(this, clicked);
            textView.setOnClickListener(listener);
        }
        TextView textView2 = this.registerText;
        if (textView2 != null) {
            listener = clicked -> onRegisterClick(this, clicked);
            textView2.setOnClickListener(listener);
        }
        TextView textView3 = this.loginButton;
        if (textView3 != null) {
            listener = clicked -> onEmailLoginClick(this, clicked);
            // Only the email login button is wrapped in DebouncedClickListener, which limits
            // repeated taps before the account login call.
            textView3.setOnClickListener(new DebouncedClickListener(listener));
        }
        View view4 = this.playGameLoginButton;
        if (view4 != null) {
            listener = clicked -> onPlayGameLoginClick(this, clicked);
            view4.setOnClickListener(listener);
        }
        View view5 = this.naverLoginButton;
        if (view5 != null) {
            listener = clicked -> onNaverLoginClick(this, clicked);
            view5.setOnClickListener(listener);
        }
        View view6 = this.xLoginButton;
        if (view6 != null) {
            listener = clicked -> onXLoginClick(this, clicked);
            view6.setOnClickListener(listener);
        }
        View view7 = this.lineLoginButton;
        if (view7 != null) {
            listener = clicked -> onLineLoginClick(this, clicked);
            view7.setOnClickListener(listener);
        }
        View view8 = this.vkLoginButton;
        if (view8 != null) {
            listener = clicked -> onVkLoginClick(this, clicked);
            view8.setOnClickListener(listener);
        }
        View view9 = this.appleLoginButton;
        if (view9 != null) {
            listener = clicked -> onAppleLoginClick(this, clicked);
            view9.setOnClickListener(listener);
        }
        View view10 = this.taptapLoginButton;
        if (view10 != null) {
            listener = clicked -> onTaptapLoginClick(this, clicked);
            view10.setOnClickListener(listener);
        }
        View qooLoginButtonView = this.qooLoginButton;
        if (qooLoginButtonView != null) {
            listener = clicked -> onQooLoginClick(this, clicked);
            qooLoginButtonView.setOnClickListener(listener);
        }
        View view11 = this.tiktokLoginButton;
        if (view11 != null) {
            listener = clicked -> onTiktokLoginClick(this, clicked);
            view11.setOnClickListener(listener);
        }
        View view12 = this.kakaoLoginButton;
        if (view12 != null) {
            listener = clicked -> onKakaoLoginClick(this, clicked);
            view12.setOnClickListener(listener);
        }
        View view13 = this.telegramLoginButton;
        if (view13 != null) {
            listener = clicked -> onTelegramLoginClick(this, clicked);
            view13.setOnClickListener(listener);
        }
        View view14 = this.epicLoginButton;
        if (view14 != null) {
            listener = clicked -> onEpicLoginClick(this, clicked);
            view14.setOnClickListener(listener);
        }
        // The same touch listener dims each listed button while it is pressed. It returns false,
        // so the click listener above still fires.
        View.OnTouchListener touchListener = (touched, event) -> onLoginButtonTouch(touched, event);
        View view15 = this.googleLoginButton;
        if (view15 != null) {
            view15.setOnTouchListener(touchListener);
        }
        View view16 = this.guestLoginButton;
        if (view16 != null) {
            view16.setOnTouchListener(touchListener);
        }
        View view17 = this.facebookLoginButton;
        if (view17 != null) {
            view17.setOnTouchListener(touchListener);
        }
        View view18 = this.naverLoginButton;
        if (view18 != null) {
            view18.setOnTouchListener(touchListener);
        }
        View view19 = this.lineLoginButton;
        if (view19 != null) {
            view19.setOnTouchListener(touchListener);
        }
        View view20 = this.xLoginButton;
        if (view20 != null) {
            view20.setOnTouchListener(touchListener);
        }
        View view21 = this.vkLoginButton;
        if (view21 != null) {
            view21.setOnTouchListener(touchListener);
        }
        View view22 = this.appleLoginButton;
        if (view22 != null) {
            view22.setOnTouchListener(touchListener);
        }
        View view23 = this.playGameLoginButton;
        if (view23 != null) {
            view23.setOnTouchListener(touchListener);
        }
        View view24 = this.taptapLoginButton;
        if (view24 != null) {
            view24.setOnTouchListener(touchListener);
        }
        View qooLoginButtonView2 = this.qooLoginButton;
        if (qooLoginButtonView2 != null) {
            qooLoginButtonView2.setOnTouchListener(touchListener);
        }
        View view25 = this.telegramLoginButton;
        if (view25 != null) {
            view25.setOnTouchListener(touchListener);
        }
        View view26 = this.epicLoginButton;
        if (view26 != null) {
            view26.setOnTouchListener(touchListener);
        }
    }


    private TwitterLoginHelper getXLoginHelper() {
        return (TwitterLoginHelper) xHelperLazy.getValue();
    }

    private LineLoginManager getLineLoginHelper() {
        return (LineLoginManager) lineHelperLazy.getValue();
    }

    private TapTapLoginManager getTaptapLoginHelper() {
        return (TapTapLoginManager) taptapHelperLazy.getValue();
    }

    private NaverLoginHelper getNaverLoginHelper() {
        return (NaverLoginHelper) naverHelperLazy.getValue();
    }

    /**
     * Static accessor that lets the supplier classes in the constructor reach the private
     * listener.
     */
    public static final LoginListenerAdapter getLoginListener(LoginFragment loginFragment) {
        return loginFragment.loginListener;
    }


    private final FacebookLoginHelper getFacebookLoginHelper() {
        return (FacebookLoginHelper) facebookHelperLazy.getValue();
    }

    /**
     * Acts only in landscape, with email login shown and the title not hidden by AppConfig. It
     * hides the title and, when there are more than two login types and Google is enabled, swaps
     * the large Google layout for the small button. The LandscapeLargeBtn manifest value can then
     * enlarge one entry.
     */
    private void updateLandscapeLayout() {
        if (!ViewUtils.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "not Landscape");
            return;
        }
        if (!InitData.Companion.getShowEmailLogin() || AppConfig.getInstance().hideTitle) {
            return;
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (GsDataManager.INSTANCE.getInitData().getLoginTypes().size() > 2 && InitData.Companion.getShowGoogleLogin()) {
            View view = this.googleLoginButton;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            LinearLayout googleLayoutView = this.googleLoginLayout;
            if (googleLayoutView != null) {
                googleLayoutView.setVisibility(View.GONE);
            }
        }
        // A blank value leaves the layout as the steps above set it; checkNotNull throws if
        // getString returned null.
        String landscapeBtn = MetaDataReader.getString(requireContext(), "LandscapeLargeBtn");
        Intrinsics.checkNotNull(landscapeBtn);
        if (StringsKt.isBlank(landscapeBtn)) {
            return;
        }
        // A switch on hashCode followed by equals: a one-character string hashes to its char code,
        // so "1" gives 49, "6" gives 54 and "8" gives 56. Any other value, such as "12", reaches
        // default and changes nothing.
        switch (landscapeBtn.hashCode()) {
            case 49:
                // Guest case: the small guest button is replaced by the shared row, which shows
                // only the large guest entry; the divider text and the Facebook half are hidden.
                if (landscapeBtn.equals("1") && InitData.Companion.getShowGuestLogin()) {
                    View view2 = this.guestLoginButton;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    LinearLayout linearLayout = this.guestAndFbLayout;
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    LinearLayout linearLayout2 = this.guestLoginLayout;
                    if (linearLayout2 != null) {
                        linearLayout2.setVisibility(View.VISIBLE);
                    }
                    TextView intervalView = this.intervalText;
                    if (intervalView != null) {
                        intervalView.setVisibility(View.GONE);
                    }
                    LinearLayout fbNewLayout = this.facebookLoginNewLayout;
                    if (fbNewLayout != null) {
                        fbNewLayout.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            case 54:
                // Facebook case, the mirror of the guest case: the small Facebook button is hidden
                // and the row shows only the large Facebook entry.
                if (landscapeBtn.equals("6") && InitData.Companion.getShowFBLogin()) {
                    View view3 = this.facebookLoginButton;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    LinearLayout linearLayout3 = this.guestAndFbLayout;
                    if (linearLayout3 != null) {
                        linearLayout3.setVisibility(View.VISIBLE);
                    }
                    LinearLayout linearLayout4 = this.facebookLoginNewLayout;
                    if (linearLayout4 != null) {
                        linearLayout4.setVisibility(View.VISIBLE);
                    }
                    LinearLayout linearLayout5 = this.guestLoginLayout;
                    if (linearLayout5 != null) {
                        linearLayout5.setVisibility(View.GONE);
                    }
                    TextView textView2 = this.intervalText;
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            case 56:
                // Google case: this undoes the swap above and puts the large Google layout back in
                // place of the small button.
                if (landscapeBtn.equals("8") && InitData.Companion.getShowGoogleLogin()) {
                    View googleButtonView = this.googleLoginButton;
                    if (googleButtonView != null) {
                        googleButtonView.setVisibility(View.GONE);
                    }
                    LinearLayout googleLayout = this.googleLoginLayout;
                    if (googleLayout != null) {
                        googleLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Acts only in portrait. It chooses between a large Facebook layout, the combined
     * guest-and-Facebook row, or neither.
     */
    private void updatePortraitLayout() {
        if (ViewUtils.isLandscape(requireContext())) {
            Log.d("GSLoginFragment", "Landscape");
            return;
        }
        // Takes effect only when both the init flag and the SDK config ask for it; the small
        // Facebook button is hidden so the entry does not appear twice.
        if (InitData.Companion.getShowFBLogin() && SDKImpl.getInstance().getConfig().showFacebookLargeBtn()) {
            LinearLayout linearLayout = this.facebookLoginLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            View fbButton = this.facebookLoginButton;
            if (fbButton != null) {
                fbButton.setVisibility(View.GONE);
            }
        }
        // The combined row is considered only when the large Facebook layout is not showing. It
        // appears with at most three login types and Facebook or guest on, or with exactly four
        // types when "13" (the email code) is among them and both Facebook and guest are on. For
        // example, four types with "13", Facebook and guest show the row, and five types hide it.
        LinearLayout linearLayout2 = this.facebookLoginLayout;
        if (linearLayout2 == null || linearLayout2.getVisibility() != View.VISIBLE) {
            int loginTypeSize = GsDataManager.INSTANCE.getInitData().getLoginTypes().size();
            boolean showFbLogin = InitData.Companion.getShowFBLogin();
            boolean showGuestLogin = InitData.Companion.getShowGuestLogin();
            boolean showLoginLL = GsDataManager.INSTANCE.getInitData().getLoginTypes().contains("13");
            if ((loginTypeSize <= 3 && (showFbLogin || showGuestLogin)) || (loginTypeSize == 4 && showLoginLL && showFbLogin && showGuestLogin)) {
                LinearLayout linearLayout3 = this.guestAndFbLayout;
                if (linearLayout3 != null) {
                    linearLayout3.setVisibility(View.VISIBLE);
                }

                // For each half, an enabled entry moves into the row and its small bottom button
                // is hidden; a disabled entry has its half of the row hidden.
                if (InitData.Companion.getShowGuestLogin()) {
                    View guestButtonView = this.guestLoginButton;
                    if (guestButtonView != null) {
                        guestButtonView.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout guestLayout = this.guestLoginLayout;
                    if (guestLayout != null) {
                        guestLayout.setVisibility(View.GONE);
                    }
                }

                if (InitData.Companion.getShowFBLogin()) {
                    View fbButton = this.facebookLoginButton;
                    if (fbButton != null) {
                        fbButton.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout fbLayout = this.facebookLoginNewLayout;
                    if (fbLayout != null) {
                        fbLayout.setVisibility(View.GONE);
                    }
                }

                // The divider text shows only when both halves of the row are visible.
                LinearLayout guestCheck = this.guestLoginLayout;
                LinearLayout fbCheck;
                if (guestCheck != null && guestCheck.getVisibility() == View.VISIBLE
                        && (fbCheck = this.facebookLoginNewLayout) != null && fbCheck.getVisibility() == View.VISIBLE) {
                    TextView textView = this.intervalText;
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView textView2 = this.intervalText;
                    if (textView2 != null) {
                        textView2.setVisibility(View.GONE);
                    }
                }

                // When only the Facebook half remains, the row collapses into the large Facebook
                // layout. For example, with guest off, Facebook on and two types, the guest half
                // is gone, so ll_fb_login is shown.
                LinearLayout guestCheck2 = this.guestLoginLayout;
                if (guestCheck2 != null && guestCheck2.getVisibility() == View.GONE) {
                    LinearLayout fbCheck2 = this.facebookLoginNewLayout;
                    if (fbCheck2 != null && fbCheck2.getVisibility() == View.VISIBLE) {
                        LinearLayout linearLayout4 = this.guestAndFbLayout;
                        if (linearLayout4 != null) {
                            linearLayout4.setVisibility(View.GONE);
                        }
                        LinearLayout fbMainLayout = this.facebookLoginLayout;
                        if (fbMainLayout != null) {
                            fbMainLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                LinearLayout linearLayout5 = this.guestAndFbLayout;
                if (linearLayout5 != null) {
                    linearLayout5.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns true when the login must stop, meaning the box exists and is unchecked, and shows a
     * toast in that case. A layout without the box never blocks, so callers proceed when this
     * returns false.
     */
    private boolean checkAgreement() {
        CheckBox checkBox = this.agreeCheckBox;
        if (checkBox == null || checkBox.isChecked()) {
            return false;
        }
        ToastHelper.INSTANCE.showToast(getActivity(), SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3));
        return true;
    }

    // Marks the button of the login type that was used last time.
    private void showLastLoginFlag(View view) {
        // The marker is shown only when the ShowLastLogin manifest meta-data is true.
        if (!MetaDataReader.getBoolean(requireContext(), "ShowLastLogin")) {
            return;
        }
        String lastOpenType = LastLoginManager.INSTANCE.getLastLoginInfo().getLastOpenType();
        // An empty code, "13" (set by the email login) and "1" (set by the guest login) have no
        // marker, so nothing is shown for them.
        if (lastOpenType.length() == 0 || Intrinsics.areEqual(lastOpenType, "13") || Intrinsics.areEqual(lastOpenType, "1")) {
            return;
        }
        int flagId;
        // Maps each stored code to its marker view. For example, "9", which onNaverLoginClick
        // stores, selects flag_last_login_naver. Unknown codes return without showing anything.
        switch (lastOpenType) {
            case "6":
                flagId = R.id.flag_last_login_fb;
                break;
            case "14":
                flagId = R.id.flag_last_login_vk;
                break;
            case "21":
                flagId = R.id.flag_last_login_taptap;
                break;
            case "24":
                flagId = R.id.flag_last_login_qoo;
                break;
            case "27":
                flagId = R.id.flag_last_login_tk;
                break;
            case "8":
                flagId = R.id.flag_last_login_google;
                break;
            case "9":
                flagId = R.id.flag_last_login_naver;
                break;
            case "10":
                flagId = R.id.flag_last_login_x;
                break;
            case "11":
                flagId = R.id.flag_last_login_line;
                break;
            case "16":
                flagId = R.id.flag_last_login_apple;
                break;
            case "17":
                flagId = R.id.flag_last_login_playgame;
                break;
            case "31":
                flagId = R.id.flag_last_login_kakao;
                break;
            case "32":
                flagId = R.id.flag_last_login_telegram;
                break;
            case "33":
                flagId = R.id.flag_last_login_epic;
                break;
            default:
                return;
        }
        // A layout without that marker id makes findViewById return null, and the method then does
        // nothing.
        View flag = view.findViewById(flagId);
        if (flag != null) {
            flag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The exit button reuses onBackPressed, so it also clears the cached data and reports the
     * exit.
     */
    private static void onExitClick(LoginFragment fragment, View view) {
        fragment.onBackPressed();
    }

    /**
     * Saves every toggle at once, so the choice is restored the next time setupAgreementView runs.
     */
    private static void onAgreementChanged(LoginFragment fragment, CompoundButton button, boolean checked) {
        AgreementPrefs.setAgreed(fragment.requireContext(), checked);
    }

    /**
     * The forgot-password and register screens are opened by the callback, but only after the
     * agreement passes.
     */
    private static void onForgotPasswordClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback != null) {
            callback.onOpenForgotPassword();
        }
    }

    private static void onRegisterClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback != null) {
            callback.onOpenRegister();
        }
    }

    /**
     * The form must exist and both fields must be non-empty, or the tap does nothing and shows no
     * message.
     */
    private static void onEmailLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        AccountInputForm form = fragment.loginViewHelper;
        String account = form != null ? form.getEmail() : null;
        String password = form != null ? form.getPassword() : null;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Each login path records its type code in HWLoginActivity.loginOpenType before starting.
            HWLoginActivity.loginOpenType = "13";
            SdkCallback callback = fragment.getSdkCallbackRef();
            if (callback != null) {
                // These checks cannot fail, because isEmpty above already rejected null values.
                Intrinsics.checkNotNull(account);
                Intrinsics.checkNotNull(password);
                callback.onAccountLogin(account, password);
            }
        }
    }

    /**
     * Play Games receives loginListener directly, so its result does not pass through
     * onActivityResult.
     */
    private static void onPlayGameLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "17";
        FragmentActivity activity = fragment.requireActivity();
        PlayGamesManager.INSTANCE.signIn(activity, fragment.loginListener);
    }

    /**
     * The first tap builds the Naver helper through its lazy, which calls requireActivity.
     */
    private static void onNaverLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "9";
        fragment.getNaverLoginHelper().login(fragment.getActivity());
    }

    private static void onXLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "10";
        fragment.getXLoginHelper().login(fragment.getActivity());
    }

    private static void onLineLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "11";
        fragment.getLineLoginHelper().login(fragment.getActivity());
    }

    /**
     * The VK result comes back through onActivityResult under request code 1211, where it is
     * turned into listener calls.
     */
    private static void onVkLoginClick(LoginFragment fragment, View view) {
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "14";
        FragmentActivity activity = fragment.requireActivity();
        VKLoginHelper.Companion.start(activity);
    }

    /**
     * getActivity may return null when the fragment is detached; the tap is then dropped silently
     * after the type code is stored.
     */
    private static void onAppleLoginClick(LoginFragment fragment, View view) {
        Log.d("GSLoginFragment", "appleLogin");
        if (fragment.checkAgreement()) {
            return;
        }
        HWLoginActivity.loginOpenType = "16";
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            AppleLoginHelper.login(activity, fragment.loginListener);
        }
    }

    /**
     * Skips checkAgreement. The manager comes from LoginFragmentHelperFactory, and the listener is
     * passed with each login call.
     */
    private static void onTaptapLoginClick(LoginFragment fragment, View view) {
        HWLoginActivity.loginOpenType = "21";
        TapTapLoginManager manager = fragment.getTaptapLoginHelper();
        FragmentActivity activity = fragment.requireActivity();
        manager.login(activity, fragment.loginListener);
    }

    /**
     * Shows the waiting dialog before starting; the listener's onError and onCancel hide it again.
     */
    private static void onQooLoginClick(LoginFragment fragment, View view) {
        fragment.showWaitingDialogWithMessage("");
        HWLoginActivity.loginOpenType = "24";
        FragmentActivity activity = fragment.requireActivity();
        QooLoginManager.INSTANCE.login(activity, fragment.loginListener);
    }

    /**
     * The TikTok result comes back through onActivityResult under request code 1024, with the
     * token and code verifier as extras.
     */
    private static void onTiktokLoginClick(LoginFragment fragment, View view) {
        HWLoginActivity.loginOpenType = "27";
        TikTokLoginHelper.login(fragment.requireActivity());
    }

    /**
     * Kakao, Telegram and Epic do not set HWLoginActivity.loginOpenType.
     */
    private static void onKakaoLoginClick(LoginFragment fragment, View view) {
        // Kakao needs only a context and reports straight to loginListener.
        Context context = fragment.requireContext();
        KakaoLoginHelper.INSTANCE.login(context, fragment.loginListener);
    }

    /**
     * Telegram's result is delivered through TGLoginActivity.handleLoginResult in
     * onActivityResult.
     */
    private static void onTelegramLoginClick(LoginFragment fragment, View view) {
        FragmentActivity activity = fragment.requireActivity();
        TGLoginActivity.Companion.start(activity);
    }

    /**
     * Epic's result likewise returns through EpicLoginAct.handleLoginResult in onActivityResult.
     */
    private static void onEpicLoginClick(LoginFragment fragment, View view) {
        FragmentActivity activity = fragment.requireActivity();
        EpicLoginAct.Companion.launchManualLogin(activity);
    }

    // Dims a login button while it is pressed.
    private static boolean onLoginButtonTouch(View view, MotionEvent event) {
        // UP and CANCEL restore full opacity so the button never stays dimmed.
        int action = event.getAction();
        // Only DOWN dims the button; MOVE and other actions leave the alpha unchanged. Returning
        // false lets the click still fire.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1.0F);
            }
        } else {
            view.setAlpha(0.6F);
        }
        return false;
    }

    /**
     * Logs the event, clears the GsDataManager data and asks the callback to exit. It returns true
     * to report the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        GameLogTracker.logBackPressed();
        GsDataManager.INSTANCE.clear();
        SdkCallback callback = getSdkCallbackRef();
        if (callback != null) {
            callback.onExit();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by init flag. Facebook, Google, Twitter, Line, Telegram and Epic
        // each see every result when enabled, so each one must ignore request codes that are not
        // its own.
        super.onActivityResult(requestCode, resultCode, data);
        if (InitData.Companion.getShowFBLogin()) {
            // This may be the first getValue, which builds the Facebook helper just to receive
            // this result.
            getFacebookLoginHelper().onActivityResult(requestCode, resultCode, data);
        }
        if (InitData.Companion.getShowGoogleLogin()) {
            GoogleLoginManager instance = GoogleLoginManager.INSTANCE;
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
            instance.onActivityResult(requireActivity, requestCode, resultCode, data);
        }
        if (InitData.Companion.getShowTwitterLogin()) {
            getXLoginHelper().onActivityResult(requestCode, resultCode, data);
        }
        if (InitData.Companion.getShowLineLogin()) {
            getLineLoginHelper().handleActivityResult(requestCode, resultCode, data);
        }
        if (InitData.Companion.getShowTelegramLogin()) {
            TGLoginActivity.Companion.handleLoginResult(requestCode, resultCode, data, this.loginListener);
        }
        if (InitData.Companion.getShowEpicLogin()) {
            EpicLoginAct.Companion.handleLoginResult(requestCode, resultCode, data, this.loginListener);
        }
        // Every enabled helper sees every result and filters by its own request code. VK uses 1211
        // and TikTok 1024. A resultCode other than RESULT_OK and RESULT_CANCELED is treated as an
        // error.
        if (InitData.Companion.getShowVKLogin() && requestCode == 1211) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing uid extra gives -1. With data null, uid is a null Long, and
                // String.valueOf turns it into the text "null".
                Long uid = data != null ? Long.valueOf(data.getLongExtra("uid", -1L)) : null;
                String token = data != null ? data.getStringExtra("token") : null;
                Log.d("GSLoginFragment", "vk login success uid=" + uid);
                this.loginListener.onUserInfo(String.valueOf(uid), "", token, "", "14");
                return;
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // onError rejects a null message, so a missing error extra becomes an empty
                // string.
                String error = data != null ? data.getStringExtra("error") : null;
                if (error == null) {
                    error = "";
                }
                this.loginListener.onError("14", error);
                return;
            } else {
                this.loginListener.onCancel("14");
                return;
            }
        }
        if (InitData.Companion.getShowTiktok() && requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                String token2 = data != null ? data.getStringExtra("Access_Token") : null;
                String codeVerifier = data != null ? data.getStringExtra("Code_Verifier") : null;
                Log.d("GSLoginFragment", "tiktok login success");
                // TikTok has no uid here. The code verifier travels in the appToken argument, and
                // the access token in accessToken.
                this.loginListener.onUserInfo("null", "", token2, codeVerifier, "27");
                return;
            } else if (resultCode != Activity.RESULT_CANCELED) {
                String error2 = data != null ? data.getStringExtra("error") : null;
                if (error2 == null) {
                    error2 = "";
                }
                this.loginListener.onError("27", error2);
            } else {
                this.loginListener.onCancel("27");
            }
        }
    }

    /**
     * The step order matters: bindViews fills the fields that the three later steps read, and
     * showLastLoginFlag looks its markers up in the same inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d("GSLoginFragment", "onCreateView");
        View view = inflater.inflate(R.layout.hw_fragment_login, group, false);
        Intrinsics.checkNotNull(view);
        bindViews(view);
        bindClickListeners();
        setupAgreementView();
        showLastLoginFlag(view);
        return view;
    }

    @Override
    public void onStop() {
        Log.d("GSLoginFragment", "onStop");
        // Closes the account history popup before the fragment stops, so it does not outlive the
        // visible screen.
        AccountInputForm accountInputForm = this.loginViewHelper;
        if (accountInputForm != null) {
            accountInputForm.dismissHistory();
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only tracks the creation; the views are built later in onCreateView.
        GameLogTracker.logLoginCreate();
    }

    /**
     * EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(LoginResult event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.areEqual("action.login_failed", event.name);
    }

    /**
     * The agreement check runs once for all the ids below. Guest has two ids, Facebook three and
     * Google two; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        if (checkAgreement()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_guest_login_new || id == R.id.bottom_login_guest) {
            HWLoginActivity.loginOpenType = "1";
            SdkCallback callback = getSdkCallbackRef();
            if (callback != null) {
                callback.onGuestLogin();
            }
        } else if (id == R.id.ll_fb_login_new || id == R.id.ll_fb_login || id == R.id.bottom_login_facebook) {
            HWLoginActivity.loginOpenType = "6";
            GameLogTracker.logFacebookLoginClick();
            // Facebook's result returns through onActivityResult and the listener that the lazy
            // supplier attached.
            getFacebookLoginHelper().login(getActivity());
        } else if (id == R.id.bottom_login_google || id == R.id.ll_google_login) {
            HWLoginActivity.loginOpenType = "8";
            GameLogTracker.logGoogleLoginClick();
            // Unlike Facebook, Google shows the waiting dialog first; the listener's error and
            // cancel paths hide it.
            showWaitingDialogWithMessage("");
            GoogleLoginManager instance = GoogleLoginManager.INSTANCE;
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity(...)");
            instance.startSignIn(requireActivity, this.loginListener);
        }
    }

    /**
     * Has no members; only the private constructor and its marker overload exist.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Builds only the lazy holders. Each supplier captures this fragment, and no helper is created
     * until first use, so construction never calls requireActivity.
     */
    public LoginFragment() {
        final class FacebookHelperSupplier extends Lambda<FacebookLoginHelper> implements Function0<FacebookLoginHelper> {
            FacebookHelperSupplier() {
                super(0);
            }

            @Override
            public final FacebookLoginHelper invoke() {
                FacebookLoginHelper helper = new FacebookLoginHelper();
                // The listener is attached here, so Facebook results reach loginListener with no
                // per-call argument.
                helper.setListener(LoginFragment.getLoginListener(LoginFragment.this));
                return helper;
            }
        }
        Function0<FacebookLoginHelper> facebookHelperSupplier = new FacebookHelperSupplier();
        this.facebookHelperLazy = LazyKt.lazy(facebookHelperSupplier);

        final class NaverHelperSupplier extends Lambda<NaverLoginHelper> implements Function0<NaverLoginHelper> {
            NaverHelperSupplier() {
                super(0);
            }

            @Override
            public final NaverLoginHelper invoke() {
                NaverLoginHelper helper = new NaverLoginHelper();
                LoginFragment loginFragment = LoginFragment.this;
                // initialize needs the attached activity, which is why this supplier must not run
                // before onCreateView.
                helper.initialize(loginFragment.requireActivity(), LoginFragment.getLoginListener(loginFragment));
                return helper;
            }
        }
        Function0<NaverLoginHelper> naverHelperSupplier = new NaverHelperSupplier();
        this.naverHelperLazy = LazyKt.lazy(naverHelperSupplier);

        final class TwitterHelperSupplier extends Lambda<TwitterLoginHelper> implements Function0<TwitterLoginHelper> {
            TwitterHelperSupplier() {
                super(0);
            }

            @Override
            public final TwitterLoginHelper invoke() {
                TwitterLoginHelper helper = new TwitterLoginHelper();
                LoginFragment loginFragment = LoginFragment.this;
                helper.initialize(loginFragment.requireActivity(), LoginFragment.getLoginListener(loginFragment));
                return helper;
            }
        }
        final Function0<TwitterLoginHelper> twitterHelperSupplier = new TwitterHelperSupplier();
        this.xHelperLazy = LazyKt.lazy(twitterHelperSupplier);

        final class LineHelperSupplier extends Lambda<LineLoginManager> implements Function0<LineLoginManager> {
            LineHelperSupplier() {
                super(0);
            }

            @Override
            public final LineLoginManager invoke() {
                LineLoginManager manager = new LineLoginManager();
                LoginFragment loginFragment = LoginFragment.this;
                manager.initialize(loginFragment.requireActivity(), LoginFragment.getLoginListener(loginFragment));
                return manager;
            }
        }
        final Function0<LineLoginManager> lineHelperSupplier = new LineHelperSupplier();
        this.lineHelperLazy = LazyKt.lazy(lineHelperSupplier);
        // TapTap uses the shared stateless factory, because its manager needs neither the fragment
        // nor the listener at construction.
        final LoginFragmentHelperFactory taptapHelperSupplier = LoginFragmentHelperFactory.INSTANCE;
        this.taptapHelperLazy = LazyKt.lazy(taptapHelperSupplier);
    }

}

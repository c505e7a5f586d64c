/*
 * Builds the switch-account login screen: it inflates the layout, shows or hides each login option
 * from InitData flags, AppConfig and the landscape and login-type rules, then wires click and
 * press listeners and the agreement checkbox. Each login and forgot-password handler except the
 * TapTap, Qoo and TikTok ones first calls checkAgreement, which blocks the action with a toast
 * while the checkbox is unchecked. Third-party providers report back through the shared
 * loginCallback, which logs Google and Facebook outcomes and forwards to the SdkCallback from
 * getSdkCallbackRef. Account, guest, forgot-password and exit actions call that SdkCallback
 * directly. onActivityResult hands results to the enabled providers and decodes VK and TikTok
 * results itself.
 */
package com.account.verify;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;

import java.util.List;

/**
 * 登录页面
 * 支持多种登录方式：邮箱密码、游客登录、第三方登录（FB、Google、Naver、Twitter、Line、VK、Apple、PlayGame、TapTap、Qoo、TikTok）
 */
public final class GSLoginFragment extends BaseWaitingFragment implements View.OnClickListener {

  public static final Companion Companion = new Companion(null);
  
  private static final String TAG = "GSLoginFragment";
  
  /**
   * Created in initViews; onLoginButtonClick reads email and password from it, and onStop closes
   * its history list.
   */
  private AccountInputForm accountInputForm;

  private ImageView logoView;
  private TextView titleText;
  private ImageButton googleButton;
  private ImageButton facebookButton;
  private ImageButton naverButton;
  private ImageButton twitterButton;
  private ImageButton lineButton;
  private ImageButton vkButton;
  private ImageButton appleButton;
  private ImageButton playGameButton;
  private ImageButton tapTapButton;
  private ImageButton quooButton;
  private ImageButton tiktokButton;
  
  private TextView loginButton;
  private TextView clauseText;
  private TextView forgotText;
  private ImageButton guestButton;
  private CheckBox agreeCheckBox;
  private TextView intervalText;
  
  private LinearLayout agreementLayout;
  private LinearLayout emailPasswordLayout;
  private LinearLayout forgotRegisterLayout;
  private LinearLayout loginIbLayout;
  private LinearLayout guestAndFbLayout;
  private LinearLayout fbLoginLayout;
  private LinearLayout fbLoginNewLayout;
  private LinearLayout guestLoginNewLayout;
  private LinearLayout googleLoginLayout;
  
  /**
   * Each provider helper is built on first getValue, so a provider that is never used is never
   * initialized. Reading loginCallback inside invoke works even though that field is declared
   * below, because invoke only runs after construction has finished.
   */
  private final Lazy<FacebookLoginHelper> facebookHelperLazy = LazyKt.lazy(new Function0<FacebookLoginHelper>() {
    @Override
    public FacebookLoginHelper invoke() {
      FacebookLoginHelper helper = new FacebookLoginHelper();
      helper.setListener(loginCallback);
      return helper;
    }
  });
  private final Lazy<NaverLoginHelper> naverHelperLazy = LazyKt.lazy(new Function0<NaverLoginHelper>() {
    @Override
    public NaverLoginHelper invoke() {
      NaverLoginHelper helper = new NaverLoginHelper();
      // requireActivity throws if the fragment is detached, so this helper, like the Twitter and
      // Line helpers, must first be reached while the fragment is attached.
      helper.initialize(requireActivity(), loginCallback);
      return helper;
    }
  });
  private final Lazy<TwitterLoginHelper> twitterHelperLazy = LazyKt.lazy(new Function0<TwitterLoginHelper>() {
    @Override
    public TwitterLoginHelper invoke() {
      TwitterLoginHelper helper = new TwitterLoginHelper();
      helper.initialize(requireActivity(), loginCallback);
      return helper;
    }
  });
  
  private final Lazy<LineLoginManager> lineHelperLazy = LazyKt.lazy(new Function0<LineLoginManager>() {
    @Override
    public LineLoginManager invoke() {
      LineLoginManager helper = new LineLoginManager();
      helper.initialize(requireActivity(), loginCallback);
      return helper;
    }
  });
  
  /**
   * The shared factory has no state, but each fragment's Lazy caches its own TapTapLoginManager;
   * that manager receives loginCallback on each login call, not at creation.
   */
  private final Lazy<TapTapLoginManager> tapTapHelperLazy = LazyKt.lazy(TapTapHelperFactory.INSTANCE);
  /**
   * Shared by the Play Games, Naver, Twitter, Line, Apple, TapTap, Qoo, Google and Facebook flows,
   * and by the VK and TikTok results decoded in onActivityResult. openType "8" goes to the Google
   * event logger and "6" to the Facebook one; other types are only logged and forwarded. openType
   * must be non-null, since equals is called on it.
   */
  private final LoginListenerAdapter loginCallback = new LoginListenerAdapter() {
    @Override
    public void onUserInfo(String uid, String name, String token, String appToken, String openType) {
      Log.d(TAG, "loginSuccessful " + openType);
      if (openType.equals("8")) {
        SwitchAccountEventLogger.INSTANCE.reportGoogleLoginSuccess();
      } else if (openType.equals("6")) {
        SwitchAccountEventLogger.INSTANCE.reportFacebookLoginSuccess();
      }
      // With no SdkCallback the result is dropped after logging. Success does not touch the
      // waiting dialog, unlike onError and onCancel.
      SdkCallback callback = getSdkCallbackRef();
      if (callback != null) {
        callback.onThirdLogin(uid, name, token, appToken, openType);
      }
    }

    @Override
    public void onError(String openType, String message) {
      Log.d(TAG, "loginError " + message);
      if (openType.equals("8")) {
        SwitchAccountEventLogger.INSTANCE.reportGoogleLoginFail(message);
      } else if (openType.equals("6")) {
        SwitchAccountEventLogger.INSTANCE.reportFacebookLoginFail(message);
      }
      // Failure and cancel both close the waiting dialog before forwarding to the callback.
      dismissWaitingDialog();
      SdkCallback callback = getSdkCallbackRef();
      if (callback != null) {
        callback.onToast(message);
      }
    }

    @Override
    public void onCancel(String openType) {
      Log.d(TAG, "loginCancel");
      if (openType.equals("8")) {
        SwitchAccountEventLogger.INSTANCE.reportGoogleLoginCancel();
      } else if (openType.equals("6")) {
        SwitchAccountEventLogger.INSTANCE.reportFacebookLoginCancel();
      }
      dismissWaitingDialog();
      SdkCallback callback = getSdkCallbackRef();
      if (callback != null) {
        callback.onThirdLoginCancel();
      }
    }
  };

  // ==================== 初始化相关函数 ====================

  private void initViews(View rootView) {
    // 初始化 AccountInputForm
    accountInputForm = new AccountInputForm(requireActivity(), rootView);
    
    // 初始化基础视图
    logoView = rootView.findViewById(R.id.iv_login_logo);
    titleText = rootView.findViewById(R.id.tv_title);
    forgotText = rootView.findViewById(R.id.tv_forgot);
    loginButton = rootView.findViewById(R.id.btn_login);
    
    // 初始化第三方登录按钮
    facebookButton = rootView.findViewById(R.id.ib_facebook);
    naverButton = rootView.findViewById(R.id.ib_naver);
    twitterButton = rootView.findViewById(R.id.ib_twitter);
    lineButton = rootView.findViewById(R.id.ib_line);
    vkButton = rootView.findViewById(R.id.ib_vk);
    appleButton = rootView.findViewById(R.id.ib_apple);
    playGameButton = rootView.findViewById(R.id.ib_playgame);
    tapTapButton = rootView.findViewById(R.id.ib_taptap);
    quooButton = rootView.findViewById(R.id.ib_qoo);
    tiktokButton = rootView.findViewById(R.id.ib_tiktok);
    googleButton = rootView.findViewById(R.id.ib_google);
    guestButton = rootView.findViewById(R.id.ib_guest);
    
    // 初始化游客、FB、Google 登录布局
    googleLoginLayout = rootView.findViewById(R.id.ll_google_login);
    fbLoginLayout = rootView.findViewById(R.id.ll_fb_login);
    guestLoginNewLayout = rootView.findViewById(R.id.ll_guest_login_new);
    guestAndFbLayout = rootView.findViewById(R.id.ll_guest_and_fb);
    fbLoginNewLayout = rootView.findViewById(R.id.ll_fb_login_new);
    intervalText = rootView.findViewById(R.id.interval_tv);
    
    // 初始化其他布局组件
    emailPasswordLayout = rootView.findViewById(R.id.email_password_layout);
    forgotRegisterLayout = rootView.findViewById(R.id.ll_forgot_regist);
    loginIbLayout = rootView.findViewById(R.id.layout_login_ib);
    clauseText = rootView.findViewById(R.id.tv_clause_content);
    agreeCheckBox = rootView.findViewById(R.id.cb_agree);
    agreementLayout = rootView.findViewById(R.id.ll_agreement);

    // 返回按钮
    View exitButton = rootView.findViewById(R.id.ib_exit);
    if (exitButton != null) {
      // Exit goes through onExitClick to onBackPressed, so it reports the back event and calls
      // onExit the same way.
      exitButton.setOnClickListener(v -> onExitClick(this, v));
    }

    // 设置背景
    int backgroundId = this.getResources().getIdentifier("bg_login_hw", "drawable",
        this.requireActivity().getPackageName());
    // getIdentifier returns 0 when the app package has no drawable of that name, and the layout's
    // own background then stays.
    if (backgroundId != 0) {
      FrameLayout background = rootView.findViewById(R.id.frame_login);
      if (background != null) {
        background.setBackgroundResource(backgroundId);
      }
    }

    // These flags set the baseline for every option. The landscape branch or
    // updateButtonVisibility at the end then adjusts them.
    InitData.Companion initData = InitData.Companion;
    
    // 检查邮箱登录状态
    if (!initData.getShowEmailLogin()) {
      // With email login off, the email fields, the forgot/register row and the login button are
      // hidden. If bg_automatic_hw exists, it replaces the background set just above.
      setViewVisibility(emailPasswordLayout, View.GONE);
      setViewVisibility(forgotRegisterLayout, View.GONE);
      setViewVisibility(loginButton, View.GONE);

      // 无邮箱登录时使用另一张背景
      int automaticBackgroundId =
          this.getResources().getIdentifier("bg_automatic_hw", "drawable",
              this.requireActivity().getPackageName());
      if (automaticBackgroundId != 0) {
        FrameLayout background = rootView.findViewById(R.id.frame_login);
        if (background != null) {
          background.setBackgroundResource(automaticBackgroundId);
        }
      }
    }
    
    // Logo and title are exclusive: showLogo true shows the logo and hides the title; false does
    // the reverse.
    setViewVisibility(logoView, AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
    setViewVisibility(titleText, AppConfig.getInstance().showLogo ? View.GONE : View.VISIBLE);
    
    // googleButton is not set in this list, so it keeps its inflated visibility unless the
    // landscape branch below shows it.
    setViewVisibility(googleLoginLayout, initData.getShowGoogleLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(guestButton, initData.getShowGuestLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(twitterButton, initData.getShowTwitterLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(facebookButton, initData.getShowFBLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(naverButton, initData.getShowNaverLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(lineButton, initData.getShowLineLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(vkButton, initData.getShowVKLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(appleButton, initData.getShowAppleLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(playGameButton, initData.getShowPlayGameLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(tapTapButton, initData.getShowTapTapLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(quooButton, initData.getShowQooLogin() ? View.VISIBLE : View.GONE);
    setViewVisibility(tiktokButton, initData.getShowTiktok() ? View.VISIBLE : View.GONE);

    // Landscape with email login visible checks for crowding. Example: types ["6","8"] have no
    // "13" and size 2 > 1, so logo and title are hidden. ["13","6"] matches neither test and
    // leaves them. ["13","6","8"] has size 3 > 2 and hides them. Every other case goes to
    // updateButtonVisibility.
    if (ViewUtils.isLandscape(requireContext())
        && initData.getShowEmailLogin()
        && !AppConfig.getInstance().hideEmailLogin) {
      InitData data = GsDataManager.INSTANCE.getInitData();
      List<String> allLoginType;
      // Missing init data or a null type list counts as empty, and then neither size test passes.
      if (data == null || (allLoginType = data.getLoginTypes()) == null) {
        allLoginType = CollectionsKt.emptyList();
      }
      if ((!allLoginType.contains("13") && allLoginType.size() > 1)
          || allLoginType.size() > 2) {
        // 横屏且登录方式较多时，隐藏 logo 和 title
        setViewVisibility(logoView, View.GONE);
        setViewVisibility(titleText, View.GONE);
        // In the crowded landscape case, Google appears as the small icon instead of the wide
        // layout.
        if (initData.getShowGoogleLogin()) {
          setViewVisibility(googleButton, View.VISIBLE);
          setViewVisibility(googleLoginLayout, View.GONE);
        }
      }
    } else {
      // 统一处理按钮显示逻辑
      updateButtonVisibility();
    }
  }

  /**
   * Called only outside the crowded-landscape path, after the per-flag baseline in initViews. It
   * first tries the large Facebook layout, then decides whether the combined guest/Facebook
   * container should replace the small icons.
   */
  private void updateButtonVisibility() {
    InitData.Companion initData = InitData.Companion;

    // 统一处理各种登录方式的显示逻辑
    if (initData.getShowFBLogin() && SDKImpl.getInstance().getConfig().showFacebookLargeBtn()) {
      // 优先显示大的 FB 登录按钮
      setViewVisibility(fbLoginLayout, View.VISIBLE);
      setViewVisibility(facebookButton, View.GONE);
    }

    // 统一处理 guest_and_fb_layout 布局的条件判断
    if (fbLoginLayout == null || fbLoginLayout.getVisibility() != View.VISIBLE) {

      // As in the landscape branch, missing init data or types count as an empty list.
      InitData data = GsDataManager.INSTANCE.getInitData();
      // Same empty-list fallback as the landscape branch in initViews.
      List<String> allLoginType = data == null || data.getLoginTypes() == null ? CollectionsKt.emptyList() : data.getLoginTypes();
      int loginTypeCount = allLoginType.size();
      boolean isShowFB = initData.getShowFBLogin();
      boolean isShowGuest = initData.getShowGuestLogin();
      boolean allLoginTypeHasGuest = allLoginType.contains("13");
      // Example: 3 types with Facebook shown gives the container. 4 types qualify only if "13" is
      // among them and both guest and Facebook are shown. 5 or more types always hide it.
      if ((loginTypeCount <= 3 && (isShowFB || isShowGuest))
              || (loginTypeCount == 4 && allLoginTypeHasGuest
              && isShowGuest && isShowFB)) {
        // 显示 guest_and_fb_layout 布局容器
        setViewVisibility(guestAndFbLayout, View.VISIBLE);
        // A shown option moves from its small icon to its new layout. An option that is not shown
        // has its new layout hidden; if it is shown, the new layout keeps its inflated visibility.
        if (initData.getShowGuestLogin()) {
          setViewVisibility(guestButton, View.GONE);
        } else {
          setViewVisibility(guestLoginNewLayout, View.GONE);
        }

        if (initData.getShowFBLogin()) {
          setViewVisibility(facebookButton, View.GONE);
        } else {
          setViewVisibility(fbLoginNewLayout, View.GONE);
        }

        // 如果游客和 FB 按钮都显示，显示 interval_tv
        if (guestLoginNewLayout != null && guestLoginNewLayout.getVisibility() == View.VISIBLE
            && fbLoginNewLayout != null && fbLoginNewLayout.getVisibility() == View.VISIBLE) {
          // The separator only makes sense between two visible entries.
          setViewVisibility(intervalText, View.VISIBLE);
        } else {
          setViewVisibility(intervalText, View.GONE);
        }

        // This test relies on the GONE set just above when guest is off: only Facebook is left, so
        // the large Facebook layout is used instead of the container.
        if (guestLoginNewLayout != null && guestLoginNewLayout.getVisibility() == View.GONE
            && fbLoginNewLayout != null && fbLoginNewLayout.getVisibility() == View.VISIBLE) {
          // 只显示 FB
          setViewVisibility(guestAndFbLayout, View.GONE);
          setViewVisibility(fbLoginLayout, View.VISIBLE);
        }
      } else {
        // 隐藏 guest_and_fb_layout 布局容器
        setViewVisibility(guestAndFbLayout, View.GONE);
      }
    }
  }

  private void setupAgreement() {
    // The agreement is fetched every time the view is built, whether or not the agreement row is
    // shown.
    AccountApi.INSTANCE.fetchAgreement();
    if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
      setViewVisibility(agreementLayout, View.VISIBLE);
      
      // 设置协议文本
      ViewUtils.setAgreementText(requireActivity(), this.clauseText);
      
      // 设置协议状态
      if (agreeCheckBox != null) {
        // The saved choice restores the checkbox, so a user who agreed earlier is not blocked
        // again.
        boolean isAgreed = AgreementPrefs.isAgreed(requireContext());
        agreeCheckBox.setChecked(isAgreed);
      }
    } else {
      setViewVisibility(agreementLayout, View.GONE);
      if (agreeCheckBox != null) {
        // A hidden agreement is forced to checked, so checkAgreement never blocks when the row is
        // not shown.
        agreeCheckBox.setChecked(true);
      }
    }
    if (agreeCheckBox != null) {
      // The listener is attached after the initial setChecked calls, so those calls do not write
      // AgreementPrefs; the forced true above is never saved as the user's choice.
      agreeCheckBox.setOnCheckedChangeListener(
          (buttonView, isChecked) -> onAgreeChanged(this, buttonView, isChecked));
    }
  }

  private void setupClickListeners() {
    // 设置第三方登录按钮点击事件
    if (googleLoginLayout != null) {
      // The Google, guest and Facebook views share this fragment's onClick, which dispatches by
      // view id. The other providers use their own static handlers below.
      googleLoginLayout.setOnClickListener(this);
    }
    if (googleButton != null) {
      googleButton.setOnClickListener(this);
    }
    if (guestButton != null) {
      guestButton.setOnClickListener(this);
    }

    // 设置新的游客登录布局点击事件
    if (guestLoginNewLayout != null) {
      guestLoginNewLayout.setOnClickListener(this);
    }
    if (facebookButton != null) {
      facebookButton.setOnClickListener(this);
    }

    // 设置 FB 登录布局点击事件
    if (fbLoginLayout != null) {
      fbLoginLayout.setOnClickListener(this);
    }

    // 设置新的 FB 登录布局点击事件
    if (fbLoginNewLayout != null) {
      fbLoginNewLayout.setOnClickListener(this);
    }

    if (forgotText != null) {
      forgotText.setOnClickListener(v -> onForgotClick(this, v));
    }
    if (loginButton != null) {
      // Only the account login button is wrapped in DebouncedClickListener.
      loginButton.setOnClickListener(new DebouncedClickListener(v -> onLoginButtonClick(this, v)));
    }

    if (playGameButton != null) {
      // playGameButton goes through onPlayGameClick to PlayGamesManager. The Google icon and
      // layout go through onClick instead.
      playGameButton.setOnClickListener(v -> onPlayGameClick(this, v));
    }
    if (naverButton != null) {
      naverButton.setOnClickListener(v -> onNaverClick(this, v));
    }
    if (twitterButton != null) {
      twitterButton.setOnClickListener(v -> onTwitterClick(this, v));
    }
    if (lineButton != null) {
      lineButton.setOnClickListener(v -> onLineClick(this, v));
    }
    if (vkButton != null) {
      vkButton.setOnClickListener(v -> onVkClick(this, v));
    }
    if (appleButton != null) {
      appleButton.setOnClickListener(v -> onAppleClick(this, v));
    }
    if (tapTapButton != null) {
      tapTapButton.setOnClickListener(v -> onTapTapClick(this, v));
    }
    if (quooButton != null) {
      quooButton.setOnClickListener(v -> onQooClick(this, v));
    }
    if (tiktokButton != null) {
      tiktokButton.setOnClickListener(v -> onTiktokClick(this, v));
    }
    
    // Gives a pressed look to the small provider icons; tiktokButton gets no touch listener.
    View.OnTouchListener pressListener = GSLoginFragment::onPressAlpha;
    if (googleButton != null) {
      googleButton.setOnTouchListener(pressListener);
    }
    if (guestButton != null) {
      guestButton.setOnTouchListener(pressListener);
    }
    if (facebookButton != null) {
      facebookButton.setOnTouchListener(pressListener);
    }
    if (naverButton != null) {
      naverButton.setOnTouchListener(pressListener);
    }
    if (lineButton != null) {
      lineButton.setOnTouchListener(pressListener);
    }
    if (twitterButton != null) {
      twitterButton.setOnTouchListener(pressListener);
    }
    if (vkButton != null) {
      vkButton.setOnTouchListener(pressListener);
    }
    if (appleButton != null) {
      appleButton.setOnTouchListener(pressListener);
    }
    if (playGameButton != null) {
      playGameButton.setOnTouchListener(pressListener);
    }
    if (tapTapButton != null) {
      tapTapButton.setOnTouchListener(pressListener);
    }
    if (quooButton != null) {
      quooButton.setOnTouchListener(pressListener);
    }
  }

  // ==================== 点击事件处理函数 ====================

  private static void onForgotClick(GSLoginFragment fragment, View view) {
    // The handlers are static and take the fragment explicitly. A true result from checkAgreement
    // means blocked, and the toast has already been shown.
    if (fragment.checkAgreement()) {
      return;
    }
    // Forgot-password is forwarded via onOpenForgotPassword.
    SdkCallback callback = fragment.getSdkCallbackRef();
    if (callback != null) {
      callback.onOpenForgotPassword();
    }
  }

  // 账号密码登录，两者都填写后才提交
  private static void onLoginButtonClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    AccountInputForm form = fragment.accountInputForm;
    String account = form != null ? form.getEmail() : null;
    String password = form != null ? form.getPassword() : null;
    // TextUtils.isEmpty treats null and "" alike, so a missing form or a blank field makes the
    // click do nothing, with no message.
    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
      SdkCallback callback = fragment.getSdkCallbackRef();
      if (callback != null) {
        callback.onAccountLogin(account, password);
      }
    }
  }

  private static void onPlayGameClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    // Play Games reports through the same loginCallback as the other providers.
    PlayGamesManager.INSTANCE.signIn(fragment.requireActivity(), fragment.loginCallback);
  }


  private static void onNaverClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    // getActivity may be null after detach, but the lazy getter has already called requireActivity
    // on first use.
    fragment.getNaverHelper().login(fragment.getActivity());
  }

  private static void onTwitterClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    fragment.getTwitterHelper().login(fragment.getActivity());
  }

  private static void onVkClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    // VK gives no listener here; its result comes back through onActivityResult, which decodes
    // only request code 1211 for VK.
    VKLoginHelper.Companion.start(fragment.requireActivity());
  }

  private static void onLineClick(GSLoginFragment fragment, View view) {
    if (fragment.checkAgreement()) {
      return;
    }
    fragment.getLineHelper().login(fragment.getActivity());
  }

  private static void onAppleClick(GSLoginFragment fragment, View view) {
    Log.d(TAG, "appleLogin");
    if (fragment.checkAgreement()) {
      return;
    }
    FragmentActivity activity = fragment.getActivity();
    if (activity != null) {
      // A detached fragment has no activity, and the Apple login is then skipped silently.
      AppleLoginHelper.login(activity, fragment.loginCallback);
    }
  }

  private static void onTapTapClick(GSLoginFragment fragment, View view) {
    // TapTap runs without the agreement check and without a waiting dialog.
    fragment.getTapTapHelper().login(fragment.requireActivity(), fragment.loginCallback);
  }

  private static void onQooClick(GSLoginFragment fragment, View view) {
    // The waiting dialog opened here is closed by loginCallback on error or cancel.
    fragment.showWaitingDialogWithMessage("");
    QooLoginManager.INSTANCE.login(fragment.requireActivity(), fragment.loginCallback);
  }

  private static void onTiktokClick(GSLoginFragment fragment, View view) {
    // TikTok's result is read in onActivityResult under request code 1024.
    TikTokLoginHelper.login(fragment.requireActivity());
  }


  // ==================== 协议相关处理函数 ====================

  private static void onAgreeChanged(GSLoginFragment fragment,
                                    CompoundButton buttonView, boolean isChecked) {
    // Every toggle is saved right away, so setupAgreement restores it the next time the view is
    // built.
    AgreementPrefs.setAgreed(fragment.requireContext(), isChecked);
  }

  private boolean checkAgreement() {
    // A missing checkbox never blocks. Only an existing, unchecked box shows the toast and stops
    // the caller.
    if (agreeCheckBox != null && !agreeCheckBox.isChecked()) {
      ToastHelper.INSTANCE.showToast(getActivity(),
          SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3));
      return true;
    }
    return false;
  }

  private static void onExitClick(GSLoginFragment fragment, View view) {
    fragment.onBackPressed();
  }

  private static boolean onPressAlpha(View view, MotionEvent motionEvent) {
    // Alpha drops to 0.6 on press and returns to 1 on release or cancel, so a gesture dragged off
    // the icon does not leave it dimmed.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        view.setAlpha(0.6f);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        view.setAlpha(1f);
        break;
      default:
        break;
    }
    // Returning false leaves the event unconsumed, so the click listener still fires.
    return false;
  }

  // ==================== 工具函数 ====================

  private void setViewVisibility(@Nullable View view, int visibility) {
    // findViewById gives null when the inflated layout lacks an id, so every visibility change
    // goes through this guard.
    if (view != null) {
      view.setVisibility(visibility);
    }
  }

  // ==================== 生命周期函数 ====================

  @Override
  public boolean onBackPressed() {
    // Always returns true, consuming back; the exit itself is left to the SdkCallback's onExit.
    SwitchAccountEventLogger.INSTANCE.reportLoginViewBack();
    SdkCallback callback = getSdkCallbackRef();
    if (callback != null) {
      callback.onExit();
    }
    return true;
  }

  public GSLoginFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reported once for each fragment creation, not on each view rebuild.
    SwitchAccountEventLogger.INSTANCE.reportShowLoginView();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView");
    // The order below matters: initViews assigns the fields that setupClickListeners and
    // setupAgreement read. Run earlier, their null guards would silently skip every view.
    // attachToRoot is false because the fragment manager adds the view.
    View rootView = inflater.inflate(R.layout.hw_fragment_login_for_switch,
        container, false);

    // 初始化视图
    initViews(rootView);
    
    // 设置点击监听器
    setupClickListeners();
    
    // 设置协议
    setupAgreement();

    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode,
                              @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to each enabled provider helper whatever its request code, and this forces
    // creation of the lazy helpers it reaches.
    InitData.Companion initData = InitData.Companion;

    if (initData.getShowFBLogin()) {
      getFacebookHelper().onActivityResult(requestCode, resultCode, data);
    }
    if (initData.getShowGoogleLogin()) {
      GoogleLoginManager.INSTANCE.onActivityResult(requireActivity(), requestCode, resultCode, data);
    }
    if (initData.getShowTwitterLogin()) {
      getTwitterHelper().onActivityResult(requestCode, resultCode, data);
    }
    if (initData.getShowLineLogin()) {
      getLineHelper().handleActivityResult(requestCode, resultCode, data);
    }
    // The VK and TikTok branches are exclusive. Example: OK with a missing uid extra gives
    // getLongExtra's -1 and the uid "-1"; OK with null data gives a null Long, which
    // String.valueOf turns into "null".
    if (initData.getShowVKLogin() && requestCode == 1211) {
      String error = "";
      if (resultCode == Activity.RESULT_OK) {
        Long uid = data != null ? data.getLongExtra("uid", -1L) : null;
        String token = data != null ? data.getStringExtra("token") : null;
        Log.d(TAG, "vk login success uid=" + uid);
        loginCallback.onUserInfo(String.valueOf(uid), "", token, "", "14");
      } else if (resultCode == Activity.RESULT_CANCELED) {
        loginCallback.onCancel("14");
      } else {
        if (data != null) {
          String message = data.getStringExtra("error");
          if (message != null) {
            error = message;
          }
        }
        loginCallback.onError("14", error);
      }
    } else if (initData.getShowTiktok() && requestCode == 1024) {
      String error = "";
      if (resultCode == Activity.RESULT_OK) {
        String accessToken = data != null ? data.getStringExtra("Access_Token") : null;
        String codeVerifier = data != null ? data.getStringExtra("Code_Verifier") : null;
        Log.d(TAG, "tiktok login success");
        // TikTok sends no uid, so the literal "null" is passed; the access token fills the token
        // slot and the code verifier the appToken slot.
        loginCallback.onUserInfo("null", "", accessToken, codeVerifier, "27");
      } else if (resultCode == Activity.RESULT_CANCELED) {
        loginCallback.onCancel("27");
      } else {
        if (data != null) {
          String message = data.getStringExtra("error");
          if (message != null) {
            error = message;
          }
        }
        loginCallback.onError("27", error);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // This agreement check covers guest, Facebook and Google alike, since all of them share this
    // listener.
    if (checkAgreement()) {
      return;
    }
    int viewId = view.getId();
    if (viewId == R.id.ll_guest_login_new || viewId == R.id.ib_guest) {
      SdkCallback callback = getSdkCallbackRef();
      if (callback != null) {
        // Guest login is forwarded via onGuestLogin.
        callback.onGuestLogin();
      }
    } else if (viewId == R.id.ll_fb_login_new || viewId == R.id.ll_fb_login || viewId == R.id.ib_facebook) {
      SwitchAccountEventLogger.INSTANCE.reportFacebookLoginStart();
      getFacebookHelper().login(getActivity());
    } else if (viewId == R.id.ib_google || viewId == R.id.ll_google_login) {
      SwitchAccountEventLogger.INSTANCE.reportGoogleLoginStart();
      // Google shows the waiting dialog before sign-in starts, and loginCallback closes it on
      // error or cancel. Facebook shows none.
      showWaitingDialogWithMessage("");
      GoogleLoginManager.INSTANCE.startSignIn(requireActivity(), loginCallback);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onMessageEvent(LoginResult event) {
    // Delivered on the main thread, so touching the button is allowed. Other event names are
    // ignored.
    if ("action.login_failed".equals(event.name)) {
      if (loginButton != null) {
        loginButton.setClickable(true);
      }
    }
  }

  @Override
  public void onStop() {
    Log.d(TAG, "onStop");
    if (accountInputForm != null) {
      // Closing the history list before the fragment stops keeps it from outliving the visible
      // screen.
      accountInputForm.dismissHistory();
    }
    super.onStop();
  }

  // ==================== 辅助方法 ====================

  private FacebookLoginHelper getFacebookHelper() {
    // The first call builds the helper; later calls return the same instance.
    return facebookHelperLazy.getValue();
  }

  private NaverLoginHelper getNaverHelper() {
    return naverHelperLazy.getValue();
  }

  private TwitterLoginHelper getTwitterHelper() {
    return twitterHelperLazy.getValue();
  }
  private LineLoginManager getLineHelper() {
    return lineHelperLazy.getValue();
  }

  private TapTapLoginManager getTapTapHelper() {
    return tapTapHelperLazy.getValue();
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}

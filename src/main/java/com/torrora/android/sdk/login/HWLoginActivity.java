package com.torrora.android.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.account.verify.AccountApi;
import com.account.verify.AutoLoginWaitingDialog;
import com.account.verify.BaseWaitingFragment;
import com.account.verify.ChannelCallback;
import com.account.verify.CodedException;
import com.account.verify.CommittingSuccessDialog;
import com.account.verify.GameLogTracker;
import com.account.verify.GsDataManager;
import com.account.verify.GuestTipsFragment;
import com.account.verify.InviteCodeFragment;
import com.account.verify.InviteCodeListener;
import com.account.verify.LastLoginManager;
import com.account.verify.DefaultLoginHandler;
import com.account.verify.LoginFragmentFactory;
import com.account.verify.LoginPresenter;
import com.account.verify.LoginResult;
import com.account.verify.LoginSuccessDialog;
import com.account.verify.RegisterFragment;
import com.account.verify.ReportCallback;
import com.account.verify.ResetPasswordFragment;
import com.account.verify.ResultCallback;
import com.account.verify.SdkCallback;
import com.account.verify.SendCodeFragment;
import com.account.verify.ToastHelper;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.RegInvite;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The login screen. Its pages ask for the work through SdkCallback, ChannelCallback, ReportCallback
 * and InviteCodeListener, and it does it through LoginPresenter: account and guest login,
 * third-party login, register, email codes, password reset, invite code. With a saved session the
 * token login comes first. Every way ends with the game told onLoginFinished.
 */
public class HWLoginActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView,
        SdkCallback, ChannelCallback, ReportCallback, InviteCodeListener, GuestTipsFragment.TipsListener,
        AutoLoginWaitingDialog.AutoLoginListener {
    /** Open type of the login way the user picked last. */
    public static String loginOpenType = "";
    /** The countdown of the saved session's login, while it shows. */
    private AutoLoginWaitingDialog autoLogin;

    /** autoLogin: log in with the saved session first, when there is one and the game allows it. */
    public static void start(Activity activity, boolean autoLogin) {
        Intent intent = new Intent(activity, HWLoginActivity.class);
        intent.putExtra("autoLogin", autoLogin);
        activity.startActivity(intent);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);
        // The last page closed: the user left the login.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                onExit();
            }
        });
        if (savedInstanceState != null) {
            return;
        }
        LastLoginInfo last = LastLoginManager.INSTANCE.getLastLoginInfo();
        if (getIntent().getBooleanExtra("autoLogin", false) && !SDKImpl.getInstance().getConfig().noAutoLogin()
                && !TextUtils.isEmpty(last.getLastAuthToken())) {
            // The countdown ends in onTimeout (token login); its switch button in onDismissed.
            autoLogin = AutoLoginWaitingDialog.newInstance(last.getLastUserName(), last.getLastAuthToken(), this);
            autoLogin.show(getSupportFragmentManager().beginTransaction(), "autoLogin");
        } else {
            showLoginPage();
        }
    }

    /** The first page, as DefaultLoginHandler picks it: LoginFragmentV2 when ConfigHolder.useLoginV2, else LoginFragment. */
    private void showLoginPage() {
        BaseWaitingFragment page = DefaultLoginHandler.instance.selectHandler();
        page.setSdkCallbackRef(this);
        showFragment(page);
    }

    /** Logs in with the saved session's token; a refused token leaves the login page to the user. */
    public void onTimeout(String token) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        GameLogTracker.logLoginStart();
        AccountApi.INSTANCE.loginByToken(token, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                GameLogTracker.logLoginSuccess();
                if (autoLogin != null) {
                    autoLogin.showLoginSuccess();
                } else {
                    finishLogin();
                }
            }

            @Override
            public void onFailed(CodedException e) {
                dismissLoading();
                if (autoLogin != null) {
                    autoLogin.dismissAllowingStateLoss();
                    autoLogin = null;
                }
                GameLogTracker.logLoginError(e.getErrorMessage());
                showToast(e.getErrorMessage());
                showLoginPage();
            }
        });
    }

    /** The user chose to switch account during the countdown: the login page instead. */
    @Override
    public void onDismissed() {
        autoLogin = null;
        showLoginPage();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.qg_main_content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onOpenEmailLogin(int type) {
        BaseWaitingFragment fragment = LoginFragmentFactory.INSTANCE.createLoginFragment();
        fragment.setSdkCallbackRef(this);
        showFragment(fragment);
    }

    /** Account and password login. */
    @Override
    public void onAccountLogin(String account, String password) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        presenter.loginByName(account, password);
    }

    /** Guest login, after the guest tips unless the user turned them off. */
    @Override
    public void onGuestLogin() {
        if (GuestTipsFragment.shouldShowTips(this) && !(getCurrentFragment() instanceof GuestTipsFragment)) {
            GuestTipsFragment tips = GuestTipsFragment.newInstance();
            tips.setListener(this);
            showFragment(tips);
            return;
        }
        showLoading("");
        presenter.registerVisitor();
    }

    /** A third-party SDK signed the user in. */
    @Override
    public void onThirdLogin(String uid, String userName, String accessToken, String appToken, String openType) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        presenter.loginByOtherSdk(openType, uid, userName, accessToken, appToken);
    }

    /** Forgot password. */
    @Override
    public void onOpenForgotPassword() {
        showFragment(new SendCodeFragment());
    }

    /** Register. */
    @Override
    public void onOpenRegister() {
        showFragment(new RegisterFragment());
    }

    /** The user left the login: the game hears the cancel. */
    @Override
    public void onExit() {
        tellGame(2);
        finish();
    }

    /** A third-party sign-in was cancelled. */
    @Override
    public void onThirdLoginCancel() {
        dismissLoading();
    }

    @Override
    public void onToast(String msg) {
        dismissLoading();
        showToast(msg);
    }

    @Override
    public void onLoginSuccess() {
        dismissLoading();
        presenter.saveLoginData();
        UserData user = GsDataManager.INSTANCE.getUserData();
        RegInvite invite = GsDataManager.INSTANCE.getInitData().getProductConfig().getRegInvite();
        // A new account made without the register form may still name who invited it.
        if (user != null && user.isNewUser() && invite != null && invite.isOpen() && !"13".equals(user.getOpenType())) {
            showFragment(new InviteCodeFragment());
            return;
        }
        finishLogin();
    }

    /** The game hears the login; the welcome dialog closes the screen. */
    private void finishLogin() {
        tellGame(1);
        UserData user = GsDataManager.INSTANCE.getUserData();
        LoginSuccessDialog welcome = LoginSuccessDialog.newInstance(user != null && user.getUsername() != null ? user.getUsername() : "");
        welcome.setDismissListener(dialog -> finish());
        welcome.show(getSupportFragmentManager(), "welcome");
    }

    /** The game hears how the login ended: 1 logged in, 2 the user left. */
    private void tellGame(int stateCode) {
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(stateCode);
        SDKImpl.getInstance().loginFinishNotifyGame(holder);
    }

    @Override
    public void onFailure(String error) {
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, error);
        EventBus.getDefault().post(new LoginResult("action.login_failed"));
    }

    /** Sends an email code: 1 register, 4 forgot password. */
    @Override
    public void onSendCode(String email, int type) {
        showLoading();
        presenter.requestCode(email, type);
    }

    @Override
    public void onCodeSent(String email, int type) {
        dismissLoading();
        EventBus.getDefault().post(new LoginResult("send_code.success"));
        FragmentManager fm = getSupportFragmentManager();
        String sent = getString(R.string.gs_common_msg_send_code_successful);
        if (type == 4 && !(getCurrentFragment() instanceof ResetPasswordFragment)) {
            CommittingSuccessDialog.newInstance().showWithListener(fm, sent, () -> {
                ResetPasswordFragment reset = new ResetPasswordFragment();
                reset.setEmail(email);
                showFragment(reset);
            });
        } else {
            CommittingSuccessDialog.newInstance().show(fm, sent);
        }
    }

    @Override
    public void onCodeSendFailed(String email, int type, String error) {
        dismissLoading();
        EventBus.getDefault().post(new LoginResult("send_code.failed", error));
        ToastHelper.INSTANCE.showToast(this, error);
    }

    /** Password reset with the emailed code; the user is then logged in. */
    @Override
    public void onResetPassword(String email, String code, String newPassword) {
        showLoading(getString(R.string.gs_common_msg_committing));
        presenter.resetPassword(email, code, newPassword);
    }

    /** Register with email and password. */
    @Override
    public void onRegister(String email, String password, String code, String referralCode) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        presenter.registerByEmail(email, password, code, referralCode);
    }

    /** The invite code page's submit; the answer is posted for the page. */
    @Override
    public void onSuccess(String inviteCode) {
        showLoading();
        AccountApi.INSTANCE.activeInviteCode(inviteCode, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                LoginResult answer = new LoginResult("action.active_invite_code", result.optString("data"));
                answer.result = true;
                EventBus.getDefault().post(answer);
                finishLogin();
            }

            @Override
            public void onFailed(CodedException e) {
                dismissLoading();
                EventBus.getDefault().post(new LoginResult("action.active_invite_code", e.getErrorMessage()));
            }
        });
    }

    /** Back on a page: the invite code page skips to the game, the others return to the page before. */
    @Override
    public void onCancel() {
        if (getCurrentFragment() instanceof InviteCodeFragment) {
            finishLogin();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /** The guest tips' continue; or the countdown showed the saved account logged in: the game hears it. */
    @Override
    public void onContinue() {
        if (autoLogin != null) {
            autoLogin = null;
            tellGame(1);
            finish();
            return;
        }
        getSupportFragmentManager().popBackStack();
        showLoading("");
        presenter.registerVisitor();
    }

    @Override
    public void onRegister() {
        onOpenRegister();
    }

    @Override
    public void onRegisterTomato() {
        onOpenRegister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

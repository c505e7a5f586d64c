/*
 * Hosts the account-switch flow in one container, where the login page, email login, send-code
 * page and reset-password page each replace the previous one and add a back-stack entry. Fragments
 * call back into the activity, which shows a loading indicator and passes the request to the
 * LoginPresenter; the presenter answers through the LoginView methods. On a successful login
 * enterGame rejects the uid already logged in, otherwise clears the stored session, saves the new
 * login data and tells the switch listener before finishing. Failures post a LoginResult on the
 * EventBus and show a toast.
 */
package com.torrora.android.sdk.switchaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.BaseFragment;
import com.account.verify.BaseWaitingFragment;
import com.account.verify.ChannelCallback;
import com.account.verify.CommittingSuccessDialog;
import com.account.verify.GSLoginFragment;
import com.account.verify.GsDataManager;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginFragmentFactory;
import com.account.verify.LoginPresenter;
import com.account.verify.LoginResult;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.ResetPasswordFragment;
import com.account.verify.SendCodeFragment;
import com.account.verify.SdkCallback;
import com.account.verify.SwitchAccountEventLogger;
import com.account.verify.ThirdLoginHelper;
import com.account.verify.ToastHelper;

public class SwitchAccountActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView, ChannelCallback, SdkCallback {
    /**
     * Tags let the getters reuse a fragment already held by the fragment manager instead of
     * creating a new one; getLoginFragment and onOpenEmailLogin use the literal "TAG_Login", equal
     * to loginTag.
     */
    private final String loginTag = "TAG_Login";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";
    /**
     * Holds the reset page last returned by getResetFragment, so the dialog callback in onCodeSent
     * can set the email on it.
     */
    private ResetPasswordFragment resetFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SwitchAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);
        // Without a logged-in user the layout stays empty: no logout, no background and no login
        // fragment.
        if (!GsDataManager.INSTANCE.isLoggedIn()) {
            Log.w("GSSwitchAccountAct", "now is not logged in");
            return;
        }
        // The current account's third-party session ends, so its provider lets the user pick another.
        String openType = GsDataManager.INSTANCE.getUserData().getOpenType();
        // Checking savedInstanceState limits the third-party logout to the first creation, not a
        // recreation after a configuration change.
        if (savedInstanceState == null && openType != null) {
            ThirdLoginHelper.INSTANCE.logout(this, openType);
        }
        setBackground();
        showFragment(getLoginFragment(), loginTag);
    }

    private void setBackground() {
        // Looks up an optional drawable named sdk_login_bg in the host app's package at run time;
        // getIdentifier returns 0 when it does not exist, and the layout's own background stays.
        int bgId = getResources().getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (bgId != 0) {
            findViewById(R.id.ll_bg).setBackgroundResource(bgId);
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    /**
     * 输入用户名密码后点击登录
     *
     * @param account  用户名
     * @param password 密码
     */
    @Override
    public void onAccountLogin(String account, String password) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        presenter.loginByName(account, password);
    }

    /**
     * @param code  邮箱验证码
     */
    @Override
    public void onResetPassword(String email, String code, String newPassword) {
        showLoading(getString(R.string.gs_common_msg_committing));
        presenter.resetPassword(email, code, newPassword);
    }

    @Override
    public void onOpenEmailLogin(int type) {
        // The type argument is not used; the factory picks the fragment, and it is shown under the
        // login tag, so a later getLoginFragment finds this one.
        BaseWaitingFragment fragment = LoginFragmentFactory.INSTANCE.createLoginFragment();
        fragment.setSdkCallbackRef(this);
        showFragment(fragment, "TAG_Login");
    }

    @Override
    public void onCancel() {
        // Pops one back-stack entry, returning to the page shown before.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onThirdLogin(String uid, String userName, String accessToken, String appToken,
                             String openType) {
        showLoading(getString(R.string.gs_common_msg_logging_in));
        presenter.loginByOtherSdk(openType, uid, userName, accessToken, appToken);
    }

    @Override
    public void onThirdLoginCancel() {

    }

    @Override
    public void onGuestLogin() {
        // Guest login shows the loading indicator with an empty message.
        showLoading("");
        presenter.registerVisitor();
    }

    @Override
    public void onLoginSuccess() {
        Log.d("GSSwitchAccountAct", "account login success");
        loginRole();
    }

    private void loginRole() {
        Log.d("GSSwitchAccountAct", "loginRole");
        // Loading is dismissed before enterGame, which can finish the activity.
        dismissLoadingDelayed();
        enterGame();
    }


    @Override
    public void onFailure(String error) {
        dismissLoadingDelayed();
        Log.w("GSSwitchAccountAct", "account login fail " + error);
        ToastHelper.INSTANCE.showToast(this, error);
        // Posts the failure as a LoginResult on the default EventBus for any subscriber.
        EventBus.getDefault().post(new LoginResult("action.login_failed"));
    }

    @Override
    public void onOpenRegister() {

    }

    @Override
    public void onOpenForgotPassword() {
        showFragment(getResetOneFragment(), resetOneTag);
    }

    public ResetPasswordFragment getResetFragment() {
        // Reuses a reset page already in the manager under the second reset tag, else creates one;
        // either way the result is also kept in resetFragment.
        resetFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(resetTwoTag);
        if (resetFragment == null) {
            resetFragment = new ResetPasswordFragment();
        }
        return resetFragment;
    }

    public BaseFragment getResetOneFragment() {
        SendCodeFragment fragment = (SendCodeFragment) getSupportFragmentManager().findFragmentByTag(resetOneTag);
        // Reuses the send-code page held under the first reset tag, or returns a new one.
        return fragment == null ? new SendCodeFragment() : fragment;
    }

    /**
     * 请求验证码
     */
    @Override
    public void onSendCode(String email, int type) {
        showLoading();
        presenter.requestCode(email, type);
    }

    @Override
    public void onExit() {
        // With more than one entry the top one is popped first; in every case the cancel is
        // reported, the switch listener is told if set, and the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        }
        SwitchAccountEventLogger.INSTANCE.reportSwitchCancel();
        if (QuickGameCallbacks.INSTANCE.getSwitchAccountListener() != null) {
            QuickGameCallbacks.INSTANCE.getSwitchAccountListener().onSwitchCancelled();
        }
        this.finish();
    }

    public BaseFragment getLoginFragment() {
        // An existing fragment under "TAG_Login" may be the one from onOpenEmailLogin, which
        // already has the callback; only a newly created GSLoginFragment gets it set here.
        BaseWaitingFragment loginFragment = (BaseWaitingFragment) getSupportFragmentManager().findFragmentByTag("TAG_Login");
        if (loginFragment == null) {
            loginFragment = new GSLoginFragment();
            loginFragment.setSdkCallbackRef(this);
        }
        return loginFragment;
    }

    @Override
    public void onToast(String msg) {
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    @Override
    protected void onStop() {
        // The loading indicator is dismissed whenever the activity stops.
        dismissLoading();
        super.onStop();
    }

    public void enterGame() {
        Log.d("GSSwitchAccountAct", "enterGame");
        // The comparison runs before any stored data is cleared, so it checks the presenter's uid
        // against the account still logged in; when equal, the switch is reported as failed and
        // the stored data stays.
        if (presenter.getUid().equals(GsDataManager.INSTANCE.getUserData().getUid())) {
            Log.d("GSSwitchAccountAct", "The new user is the current user");
            showToast(R.string.gs_login_msg_user_has_logged);
            EventBus.getDefault().post(new LoginResult("action.login_failed"));
            presenter.setResponse(null);
            SwitchAccountEventLogger.INSTANCE.reportSwitchFail("The user has logged in");
            return;
        }
        // Order matters: the old session and last-login record are cleared first, then
        // saveLoginData stores the new login, and only after that is buildQGUserData called for
        // the listener.
        GsDataManager.INSTANCE.clear();
        LastLoginManager.INSTANCE.clearLastLogin();
        presenter.saveLoginData();
        SwitchAccountEventLogger.INSTANCE.reportSwitchSuccess();
        if (QuickGameCallbacks.INSTANCE.getSwitchAccountListener() != null) {
            QuickGameCallbacks.INSTANCE.getSwitchAccountListener().onSwitchSuccess(GsDataManager.INSTANCE.buildQGUserData());
        }
        finish();
    }

    @Override
    public void onCodeSendFailed(String email, final int type, String msg) {
        dismissLoadingDelayed();
        // A send-code failure posts its own action string together with the message.
        EventBus.getDefault().post(new LoginResult("send_code.failed", msg));
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    @Override
    public void onCodeSent(final String email, final int type) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new LoginResult("send_code.success"));
        try {
            // The type chooses the follow-up: 4 may lead to the reset page, 2 only shows the
            // confirmation dialog, and any other value does nothing beyond the event posted above.
            switch (type) {
                // 找回密码：验证码发送后进入重置密码页面
                case 4:
                    // If the reset page is already showing (a resend), only the confirmation
                    // appears. Otherwise the switch to the reset page waits until the dialog is
                    // dismissed, and carries the email with it.
                    if (getCurrentFragment() instanceof ResetPasswordFragment) {
                        CommittingSuccessDialog.newInstance().show(getSupportFragmentManager(),
                                getString(R.string.gs_common_msg_send_code_successful));
                    } else {
                        // Loading is dismissed right away, before the dialog appears, rather than
                        // waiting for the delayed dismiss.
                        dismissLoading();
                        CommittingSuccessDialog.newInstance().showWithListener(
                                getSupportFragmentManager(), getString(R.string.gs_common_msg_send_code_successful), new CommittingSuccessDialog.DismissCallback() {
                                    @Override
                                    public void onDismissed() {
                                        // The reset page is looked up only when the dialog closes,
                                        // so an existing one is reused and given the email just
                                        // used.
                                        resetFragment = getResetFragment();
                                        resetFragment.setEmail(email);
                                        showFragment(resetFragment, resetTwoTag);
                                    }
                                });
                    }
                    break;
                case 2:
                    dismissLoading();
                    CommittingSuccessDialog.newInstance().show(getSupportFragmentManager(),
                            getString(R.string.gs_common_msg_send_code_successful));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception from showing the dialog or fragment is printed and its message shown as
            // a toast instead of propagating.
            e.printStackTrace();
            ToastHelper.INSTANCE.showToast(this, e.getMessage());
        }
    }

    public void showFragment(Fragment fragment, String tag) {
        Log.d("GSSwitchAccountAct", fragment.getClass().getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment now in the container; the tag is what the getters search
        // for later.
        transaction.replace(R.id.qg_main_content, fragment, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Each shown fragment adds one back-stack entry, which onCancel and onExit pop.
        transaction.addToBackStack(null);
        try {
            // commit throws IllegalStateException once the activity's state has been saved; the
            // exception is only logged and the fragment is not shown.
            transaction.commit();
        } catch (Exception e) {
            Log.e("GSSwitchAccountAct", "commit fragment ex " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to whichever fragment is now in the container.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

}

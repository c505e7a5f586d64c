/*
 * Binds an email to the account through a form of email, verification code and password, with
 * PasswordResetPresenter as the backend. Send-code and confirm clicks check the form fields and
 * call the presenter, which answers through the PasswordResetView callbacks. Those callbacks
 * dismiss the loading view, set GsDataManager's level and finish the activity: the level is 1 on
 * success and -1 on a failed bind, and exiting sets it to 0. Launcher starts the activity with
 * request code 507.
 */
package com.torrora.android.sdk.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.listener.BindFailedListener;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.CodedException;
import com.account.verify.CommittingSuccessDialog;
import com.account.verify.ConfirmDialog;
import com.account.verify.CredentialFormView;
import com.account.verify.DebouncedClickListener;
import com.account.verify.GsDataManager;
import com.account.verify.PasswordResetPresenter;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.ToastHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 绑定邮箱Activity
 */
public final class BindEmailActivity extends MvpBaseActivity<PasswordResetPresenter> implements PasswordResetPresenter.PasswordResetView {

    /**
     * Created in initViews and null before it; every use checks for null.
     */
    private CredentialFormView inputHelper;

    public static final BindEmailActivity.Launcher Companion = new BindEmailActivity.Launcher(null);

    public static final void start(Activity activity) {
        Companion.start(activity);
    }

    /**
     * Submits only when the email, code and password are all non-empty; otherwise the click does
     * nothing and shows no message. The checkNotNull calls cannot fail here, because
     * TextUtils.isEmpty has already returned false for null.
     */
    private static final void onConfirmClick(BindEmailActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CredentialFormView helper = activity.inputHelper;
        String email = helper != null ? helper.getEmail() : null;
        if (!TextUtils.isEmpty(email)) {
            helper = activity.inputHelper;
            String code = helper != null ? helper.getCode() : null;
            if (!TextUtils.isEmpty(code)) {
                helper = activity.inputHelper;
                String password = helper != null ? helper.getPassword() : null;
                if (!TextUtils.isEmpty(password)) {
                    activity.showLoading(activity.getString(R.string.qg_msg_committing));
                    Intrinsics.checkNotNull(email);
                    Intrinsics.checkNotNull(code);
                    Intrinsics.checkNotNull(password);
                    activity.presenter.resetPassword(email, code, password);
                }
            }
        }
    }

    private static final void onSendCodeClick(BindEmailActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.sendVerifyCode();
    }

    private final void initViews() {
        View root = this.getWindow().getDecorView();
        Intrinsics.checkNotNullExpressionValue(root, "getDecorView(...)");
        this.inputHelper = new CredentialFormView(this, root);
        View codeLayout = this.findViewById(R.id.ll_code);
        // When the product config closes mail verification, the code row is hidden and focus moves
        // from the email field straight to the password field.
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().getCloseBdMailVerify()) {
            codeLayout.setVisibility(View.GONE);
            findViewById(R.id.et_email).setNextFocusForwardId(R.id.et_password);
        }
        CredentialFormView helper = this.inputHelper;
        if (helper != null) {
            BindEmailActivity confirmActivity = this;
            DebouncedClickListener submitListener = new DebouncedClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    onConfirmClick(confirmActivity, v);
                }
            });
            helper.setSubmitListener(submitListener);
        }

        helper = this.inputHelper;
        if (helper != null) {
            BindEmailActivity sendCodeActivity = this;
            DebouncedClickListener sendCodeListener = new DebouncedClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    onSendCodeClick(sendCodeActivity, v);
                }
            });
            helper.setSendCodeListener(sendCodeListener);
        }

        BindEmailActivity exitActivity = this;
        this.findViewById(R.id.ib_exit).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                onExitClick(exitActivity, v);
            }
        });
    }

    /**
     * Does nothing for an empty email; otherwise it shows the loading view, which showCodeSent or
     * showSendCodeError dismisses.
     */
    private final void sendVerifyCode() {
        CredentialFormView helper = this.inputHelper;
        String email = helper != null ? helper.getEmail() : null;
        if (!TextUtils.isEmpty(email)) {
            this.showLoading("");
            Intrinsics.checkNotNull(email);
            this.presenter.sendResetCode(email, 2);
        }
    }

    private static final void onExitClick(BindEmailActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Exiting reports a failed result to the starter, with level 0 instead of the -1 used when
        // the server rejects the bind.
        GsDataManager.INSTANCE.setLevel(0);
        activity.finishWithFail();
    }


    @Override
    public void showSendCodeError(CodedException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        dismissLoading();
        // Failures while showing the toast or resetting the send-code button are only printed.
        try {
            ToastHelper.INSTANCE.showToast(this, error.getErrorMessage());
            CredentialFormView inputHelper = this.inputHelper;
            if (inputHelper != null) {
                inputHelper.resetSendCodeButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCodeSent() {
        dismissLoading();
        CredentialFormView inputHelper = this.inputHelper;
        if (inputHelper != null) {
            // Starts the send-code countdown from 60, then shows the success dialog with the
            // localized success message as its fragment tag.
            inputHelper.startSendCodeCountdown(60);
        }
        //show dialog
        CommittingSuccessDialog dialog = CommittingSuccessDialog.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
        dialog.show(fragmentManager, getString(R.string.gs_common_msg_send_code_successful));
    }

    @Override
    protected PasswordResetPresenter createPresenter() {
        return new PasswordResetPresenter(this);
    }

    @Override
    public void showResetError(CodedException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        dismissLoading();
        try {
            GsDataManager.INSTANCE.setLevel(-1);
            // The global bind-failed listener, if one is registered, hears every reset error
            // before any UI is shown.
            BindFailedListener listener = QuickGameCallbacks.INSTANCE.getBindFailedListener();
            if (listener != null) {
                listener.onFailed(error.getCode(), error.getErrorMessage());
            }
            // Code 40045 gets a warning dialog with the hw_accountCenter_email_band text; every
            // other code gets only a toast of the server message.
            if (error.getCode() == 40045) {
                ConfirmDialog.INSTANCE.showConfirmDialog(
                        this,
                        getString(R.string.gs_common_title_warning),
                        getString(R.string.hw_accountCenter_email_band),
                        null
                );
            } else {
                ToastHelper.INSTANCE.showToast(this, error.getErrorMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showResetSuccess() {
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, this.getString(R.string.sdk_bind_success));
        try {
            GsDataManager.INSTANCE.setLevel(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finishWithOK sits in finally so that the activity finishes as successful even if
            // setting the level throws.
            finishWithOK();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up ll_code, et_email and ib_exit
        // and would get null otherwise.
        this.setContentView(R.layout.hw_activity_bind_email);
        this.initViews();
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            activity.startActivityForResult(new Intent(activity, BindEmailActivity.class), 507);
        }
    }
}

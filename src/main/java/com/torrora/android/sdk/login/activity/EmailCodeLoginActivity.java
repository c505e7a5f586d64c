/*
 * Shows an email and verification-code login form driven by an AccountLoginPresenter, which
 * reports back through the LoginView callbacks implemented here. onCreate builds the views and
 * hides the form. When auto login is allowed and a saved auth token exists, it tries a token login
 * first and shows the form only if that fails. The send-code button is wrapped in a
 * CountdownButtonHelper. Its countdown starts only after onCodeSent and is cancelled in onDestroy.
 * Only a successful login or the back button reports to the game; code and login errors show a
 * toast and leave the form open for another try.
 */
package com.torrora.android.sdk.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.AccountLoginPresenter;
import com.account.verify.CountdownButtonHelper;
import com.account.verify.DebouncedClickListener;
import com.account.verify.EmailInputView;
import com.account.verify.LastLoginManager;
import com.account.verify.ToastHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EmailCodeLoginActivity extends MvpBaseActivity<AccountLoginPresenter> implements AccountLoginPresenter.LoginView {
    public static final Companion launcher = new Companion(null);
    /**
     * Log tag for the login click path.
     */
    private static final String TAG = "GSEmailCodeLogin";
    /**
     * Each view field stays null if the layout lacks its id, which is why every use is
     * null-checked.
     */
    private EditText codeInput;
    private ImageView clearCodeIcon;
    /**
     * Created only when the layout contains R.id.et_email; without it, both button handlers read
     * the email as "" and do nothing.
     */
    private EmailInputView emailInput;
    private Button loginButton;
    private View rootView;
    private Button sendCodeButton;
    /**
     * Exists only when R.id.btn_code_send is present, and owns that button's click handling and
     * countdown.
     */
    private CountdownButtonHelper sendCodeHelper;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /** Opens the email and code login; the game hears the result through onLoginFinished. */
        public final void start(android.app.Activity activity) {
            activity.startActivity(new android.content.Intent(activity, EmailCodeLoginActivity.class));
        }
    }

    /**
     * Lets the anonymous TextWatcher in initViews reach the private clear icon.
     */
    public static final ImageView clearCodeIconOf(EmailCodeLoginActivity activity) {
        return activity.clearCodeIcon;
    }

    @Override
    public void onTokenError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        View view = this.rootView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        dismissLoading();
    }

    @Override
    public void onCodeError(String email, int type, String error) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(error, "error");
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, error);
    }

    @Override
    public void onCodeSent(String email, int type) {
        Intrinsics.checkNotNullParameter(email, "email");
        dismissLoading();
        ToastHelper.INSTANCE.showToastRes(this, R.string.gs_common_msg_send_code_successful);
        CountdownButtonHelper countdownButtonHelper = this.sendCodeHelper;
        if (countdownButtonHelper != null) {
            String string = getString(R.string.gs_common_btn_send_code);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            countdownButtonHelper.startCountdown(string);
        }
    }

    @Override
    public void onLoginSuccess() {
        dismissLoading();
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(user);
        finish();
    }

    @Override
    public void onLoginError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    /**
     * Must run after setContentView, because every lookup below searches the inflated layout.
     */
    private final void initViews() {
        this.rootView = findViewById(R.id.root_view);
        if (findViewById(R.id.et_email) != null) {
            View findViewById = findViewById(android.R.id.content);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            // The email widget is built over the whole content view, not just the email field.
            this.emailInput = new EmailInputView(findViewById, this);
        }
        this.codeInput = findViewById(R.id.et_code);
        this.clearCodeIcon = findViewById(R.id.iv_code_clear);
        this.loginButton = findViewById(R.id.btn_login);
        // When the send button is missing, both sendCodeButton and sendCodeHelper remain null.
        Button button = findViewById(R.id.btn_code_send);
        if (button != null) {
            this.sendCodeHelper = new CountdownButtonHelper(button);
        } else {
            button = null;
        }
        this.sendCodeButton = button;
        CountdownButtonHelper countdownButtonHelper = this.sendCodeHelper;
        if (countdownButtonHelper != null) {
            EmailCodeLoginActivity activity = this;
            View.OnClickListener listener = it -> onSendCodeClick(activity, it);
            // The click goes through DebouncedClickListener and the countdown helper, not straight
            // onto the button.
            countdownButtonHelper.setClickListener(new DebouncedClickListener(listener));
        }
        View view = this.clearCodeIcon;
        if (view != null) {
            EmailCodeLoginActivity activity = this;
            view.setOnClickListener(it -> onClearCodeClick(activity, it));
        }
        EditText editText = this.codeInput;
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Show the clear icon only while a code has been entered
                    if (!Intrinsics.areEqual("", editable != null ? editable.toString() : null)) {
                        ImageView icon = EmailCodeLoginActivity.clearCodeIconOf(EmailCodeLoginActivity.this);
                        if (icon != null) {
                            icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ImageView icon = EmailCodeLoginActivity.clearCodeIconOf(EmailCodeLoginActivity.this);
                        if (icon != null) {
                            icon.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }
            });
        }
        // The login button is not debounced, unlike the send-code button.
        View view2 = this.loginButton;
        if (view2 != null) {
            EmailCodeLoginActivity activity = this;
            view2.setOnClickListener(it -> onLoginClick(activity, it));
        }
    }

    /**
     * A null email reader or a null email counts as "". An empty email is ignored silently;
     * otherwise the loading dialog opens and a code is requested with type 6.
     */
    private static final void onSendCodeClick(EmailCodeLoginActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        EmailInputView emailInputView = activity.emailInput;
        String email = emailInputView != null ? emailInputView.getEmail() : null;
        if (email == null) {
            email = "";
        }
        if (email.length() > 0) {
            activity.showLoading();
            activity.presenter.sendEmailCode(email, 6);
        }
    }

    /**
     * Clearing the text also hides the clear icon through the TextWatcher in initViews.
     */
    private static final void onClearCodeClick(EmailCodeLoginActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        EditText editText = activity.codeInput;
        if (editText != null) {
            editText.setText("");
        }
    }

    /**
     * Checks run in order: an empty email only logs and returns, then an empty code shows the
     * gs_common_error_code_empty toast. Only when both are non-empty does the loading dialog open
     * and the presenter get email and code.
     */
    private static final void onLoginClick(EmailCodeLoginActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Log.d(TAG, "setOnClickListener");
        EmailInputView emailInputView = activity.emailInput;
        String email = emailInputView != null ? emailInputView.getEmail() : null;
        if (email == null) {
            email = "";
        }
        if (email.length() == 0) {
            Log.d(TAG, "email.isEmpty");
            return;
        }
        EditText editText = activity.codeInput;
        // The Editable is turned into a String so its length can be checked.
        String code = String.valueOf(editText != null ? editText.getText() : null);
        if (code.length() == 0) {
            ToastHelper.INSTANCE.showToastRes(activity, R.string.gs_common_error_code_empty);
            Log.d(TAG, "code.isEmpty");
            return;
        }
        Log.d(TAG, "emailCodeLogin");
        activity.showLoading();
        activity.presenter.loginWithAccount(email, code);
    }

    @Override
    protected AccountLoginPresenter createPresenter() {
        return new AccountLoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views.
        setContentView(R.layout.gs_act_email_code_login);
        initViews();
        View view = this.rootView;
        if (view != null) {
            // The form stays hidden while a possible token login is tried, and is shown again
            // further down or in onTokenError.
            view.setVisibility(View.GONE);
        }
        // Back counts as a cancel: the game gets state code 2 and the activity finishes, instead
        // of the default back handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                QGUserHolder user = new QGUserHolder();
                user.setStateCode(2);
                SDKImpl.getInstance().loginFinishNotifyGame(user);
                EmailCodeLoginActivity.this.finish();
            }
        });
        // With auto login disabled, the saved token is skipped and the form is shown at once.
        if (!SDKImpl.getInstance().getConfig().noAutoLogin()) {
            LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
            // This path returns early, and the form stays hidden until onTokenError shows it.
            if (!TextUtils.isEmpty(info.getLastAuthToken())) {
                showLoading();
                this.presenter.loginWithToken(info.getLastAuthToken());
                return;
            }
        }
        View view2 = this.rootView;
        // Reached when auto login is off or no saved token exists.
        if (view2 != null) {
            view2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountdownButtonHelper countdownButtonHelper = this.sendCodeHelper;
        if (countdownButtonHelper != null) {
            countdownButtonHelper.cancelCountdown();
        }
    }
}

package com.account.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.InitData;

/**
 * Email login form. Manages the email/password credential fields, the
 * agreement checkbox/clause links, and the handlers for login, registration,
 * forgot-password and the exit button.
 */
public final class EmailLoginFragment extends BaseWaitingFragment {

    private ImageView logoView;
    private TextView titleView;
    private TextView forgotPasswordView;
    private TextView registerView;
    private TextView loginButton;
    private LinearLayout emailPasswordLayout;
    private LinearLayout forgotRegisterLayout;
    private TextView clauseTextView;
    private CheckBox agreeCheckBox;
    private LinearLayout agreementLayout;

    public static final Companion Companion = new Companion();
    private AccountInputForm credentialHelper;

    /**
     * Binds all views from the inflated root, wires the exit button and applies
     * the optional login backgrounds and the email-login visibility.
     */
    private void bindViews(View root) {
        // The input form wraps the same root view, so it has to be built before anything uses its
        // email and password fields.
        AccountInputForm accountInputForm = new AccountInputForm(requireActivity(), root);
        credentialHelper = accountInputForm;
        logoView = root.findViewById(R.id.iv_login_logo);
        titleView = root.findViewById(R.id.tv_title);
        forgotPasswordView = root.findViewById(R.id.tv_forgot);
        registerView = root.findViewById(R.id.tv_register);
        loginButton = root.findViewById(R.id.btn_login);
        emailPasswordLayout = root.findViewById(R.id.email_password_layout);
        forgotRegisterLayout = root.findViewById(R.id.ll_forgot_regist);
        clauseTextView = root.findViewById(R.id.tv_clause_content);
        agreeCheckBox = root.findViewById(R.id.cb_agree);
        agreementLayout = root.findViewById(R.id.ll_agreement);
        // The exit button may be absent from the layout. Without it, no exit click handler is
        // installed here.
        View findViewById = root.findViewById(R.id.ib_exit);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onExitClick(EmailLoginFragment.this, view);
                }
            });
        }
        // getIdentifier returns 0 when the app ships no drawable with this name. In that case the
        // frame keeps its layout background.
        int region = getResources().getIdentifier("bg_login_hw", "drawable", requireActivity().getPackageName());
        if (region != 0 && (findViewById = root.findViewById(R.id.frame_login)) != null) {
            findViewById.setBackgroundResource(region);
        }
        // With email login turned off, the credential fields, the forgot/register row and the
        // login button are all set to GONE (8).
        if (!InitData.Companion.getShowEmailLogin()) {
            LinearLayout linearLayout = this.emailPasswordLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            LinearLayout linearLayout2 = this.forgotRegisterLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(8);
            }
            TextView textView = this.loginButton;
            if (textView != null) {
                textView.setVisibility(8);
            }
            // This runs after bg_login_hw is applied, so when both drawables exist this one wins
            // for the layout without email login.
            int i2 = getResources().getIdentifier("bg_automatic_hw", "drawable", requireActivity().getPackageName());
            if (i2 != 0 && (findViewById = root.findViewById(R.id.frame_login)) != null) {
                findViewById.setBackgroundResource(i2);
            }
        }
        // Logo and title are mutually exclusive: the title shows exactly when showLogo is false.
        ImageView imageView = this.logoView;
        if (imageView != null) {
            imageView.setVisibility(AppConfig.getInstance().showLogo ? 0 : 8);
        }
        View findViewById2 = this.titleView;
        if (findViewById2 != null) {
            findViewById2.setVisibility(AppConfig.getInstance().showLogo ^ true ? 0 : 8);
        }
    }

    /**
     * Pops the back stack.
     *
     * @return always true
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // With no fragment manager there is nothing to pop, but the press is still reported as
        // handled.
        if (fragmentManager == null) {
            return true;
        }
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * Every change to the checkbox is saved, so the next setupAgreement restores the same state.
     */
    private static final void onAgreeCheckedChanged(EmailLoginFragment this$0, CompoundButton buttonView, boolean isChecked) {
        AgreementPrefs.setAgreed(this$0.requireContext(), isChecked);
    }

    private static final void onExitClick(EmailLoginFragment this$0, View it) {
        this$0.onBackPressed();
    }

    private static final void onForgotClick(EmailLoginFragment this$0, View it) {
        if (this$0.rejectIfAgreementUnchecked()) {
            return;
        }
        // Forgot-password needs the agreement and a waiting dialog; without either, the tap does
        // nothing.
        SdkCallback waitingDialog = this$0.getWaitingDialog();
        if (waitingDialog == null) {
            return;
        }
        waitingDialog.onOpenForgotPassword();
    }

    private static final void onLoginClick(EmailLoginFragment this$0, View it) {
        if (this$0.rejectIfAgreementUnchecked()) {
            return;
        }
        AccountInputForm accountInputForm = this$0.credentialHelper;
        String email = accountInputForm == null ? null : accountInputForm.getEmail();
        AccountInputForm accountInputForm2 = this$0.credentialHelper;
        String password = accountInputForm2 != null ? accountInputForm2.getPassword() : null;
        // TextUtils.isEmpty treats null as empty. So a missing form or an empty field skips login
        // silently, with no message shown.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }
        SdkCallback waitingDialog = this$0.getWaitingDialog();
        if (waitingDialog == null) {
            return;
        }
        waitingDialog.onAccountLogin(email, password);
    }

    private static final void onRegisterClick(EmailLoginFragment this$0, View it) {
        if (this$0.rejectIfAgreementUnchecked()) {
            return;
        }
        SdkCallback waitingDialog = this$0.getWaitingDialog();
        if (waitingDialog == null) {
            return;
        }
        waitingDialog.onOpenRegister();
    }

    /**
     * ACTION_DOWN (0) dims the view to 60% opacity, and ACTION_UP (1) or ACTION_CANCEL (3)
     * restores it. Returning false leaves the event to normal click handling.
     */
    private static final boolean onTouchAlpha(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            v.setAlpha(0.6f);
        } else if (action == 1 || action == 3) {
            v.setAlpha(1.0f);
        }
        return false;
    }

    /**
     * Checks whether the Terms of Service / Privacy Policy agreement is checked. If not,
     * shows a toast prompt and the caller should abort the action.
     *
     * @return true if the agreement is unchecked and the action should be aborted.
     */
    private boolean rejectIfAgreementUnchecked() {
        CheckBox checkBox = this.agreeCheckBox;
        // A missing checkbox never blocks an action.
        if (checkBox == null || checkBox.isChecked()) {
            return false;
        }
        ToastHelper.INSTANCE.showToast(getActivity(), SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3));
        return true;
    }

    private void setupAgreement() {
        AccountApi.INSTANCE.fetchAgreement();
        // When the clause is shown, the box starts from the stored choice. Otherwise the row is
        // hidden and the box is forced checked, so rejectIfAgreementUnchecked never blocks.
        if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            LinearLayout linearLayout = this.agreementLayout;
            if (linearLayout != null) {
                linearLayout.setVisibility(0);
            }
            ViewUtils.setAgreementText(requireActivity(), this.clauseTextView);
            CheckBox checkBox = this.agreeCheckBox;
            if (checkBox != null) {
                checkBox.setChecked(AgreementPrefs.isAgreed(requireContext()));
            }
        } else {
            LinearLayout linearLayout2 = this.agreementLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(8);
            }
            CheckBox checkBox2 = this.agreeCheckBox;
            if (checkBox2 != null) {
                checkBox2.setChecked(true);
            }
        }
        // The listener is attached only after the initial setChecked. Neither the restored state
        // nor the forced true is written back to AgreementPrefs.
        CheckBox checkBox3 = this.agreeCheckBox;
        if (checkBox3 != null) {
            checkBox3.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    EmailLoginFragment.onAgreeCheckedChanged(EmailLoginFragment.this, compoundButton, z);
                }
            });
        }
    }

    private void bindListeners() {
        TextView textView = this.forgotPasswordView;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onForgotClick(EmailLoginFragment.this, view);
                }
            });
        }
        TextView textView2 = this.registerView;
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onRegisterClick(EmailLoginFragment.this, view);
                }
            });
        }
        TextView textView3 = this.loginButton;
        if (textView3 != null) {
            // Only the login button is wrapped in DebouncedClickListener; forgot and register use
            // plain listeners.
            textView3.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onLoginClick(EmailLoginFragment.this, view);
                }
            }));
        }
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return EmailLoginFragment.onTouchAlpha(view, motionEvent);
            }
        };
        if (textView != null) {
            textView.setOnTouchListener(onTouchListener);
        }
        if (textView2 != null) {
            textView2.setOnTouchListener(onTouchListener);
        }
        if (textView3 != null) {
            textView3.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GSLoginFragment", "onCreateView");
        View inflate = inflater.inflate(R.layout.hw_fragment_email_login, container, false);
        // Views must be bound first. bindListeners and setupAgreement read these fields and skip
        // any that are still null.
        bindViews(inflate);
        bindListeners();
        setupAgreement();
        return inflate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(LoginResult event) {
        "action.login_failed".equals(event.name);
    }

    @Override
    public void onStop() {
        Log.d("GSLoginFragment", "onStop");
        AccountInputForm accountInputForm = this.credentialHelper;
        // The form's history list is closed before the fragment stops.
        if (accountInputForm != null) {
            accountInputForm.dismissHistory();
        }
        super.onStop();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

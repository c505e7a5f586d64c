/*
 * Builds the email login screen and turns taps into SdkCallback requests. Login, register and
 * forgot-password taps all pass through rejectIfAgreementUnchecked before reaching the callback.
 * The agreement checkbox state is persisted through AgreementPrefs and restored when the view is
 * rebuilt. Whether the credential area, logo and title are shown depends on InitData and AppConfig
 * flags that are read once, at bind time.
 */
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
    /**
     * Created in bindViews, so it stays null until onCreateView has run; onLoginClick and onStop
     * both check for null before using it.
     */
    private AccountInputForm credentialHelper;

    /**
     * Binds all views from the inflated root, wires the exit button and applies
     * the optional login backgrounds and the email-login visibility.
     */
    private void bindViews(View root) {
        credentialHelper = new AccountInputForm(requireActivity(), root);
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
        // The exit button is optional in the layout; when present, tapping it behaves like the
        // back key by calling onBackPressed.
        View view = root.findViewById(R.id.ib_exit);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onExitClick(EmailLoginFragment.this, view);
                }
            });
        }
        // getIdentifier returns 0 when the app package has no drawable named bg_login_hw, so the
        // frame keeps its layout background unless that drawable exists.
        int loginBackgroundId = getResources().getIdentifier("bg_login_hw", "drawable", requireActivity().getPackageName());
        if (loginBackgroundId != 0 && (view = root.findViewById(R.id.frame_login)) != null) {
            view.setBackgroundResource(loginBackgroundId);
        }
        // With email login turned off, the credential fields, the forgot/register row and the
        // login button are all set to GONE.
        if (!InitData.Companion.getShowEmailLogin()) {
            if (emailPasswordLayout != null) {
                emailPasswordLayout.setVisibility(View.GONE);
            }
            if (forgotRegisterLayout != null) {
                forgotRegisterLayout.setVisibility(View.GONE);
            }
            if (loginButton != null) {
                loginButton.setVisibility(View.GONE);
            }
            // This runs after the bg_login_hw step, so when both drawables exist and email login
            // is off, bg_automatic_hw is the background left on the frame.
            int automaticBackgroundId = getResources().getIdentifier("bg_automatic_hw", "drawable", requireActivity().getPackageName());
            if (automaticBackgroundId != 0 && (view = root.findViewById(R.id.frame_login)) != null) {
                view.setBackgroundResource(automaticBackgroundId);
            }
        }
        if (logoView != null) {
            // Logo and title are mutually exclusive: showLogo true shows only the logo, and false
            // shows only the title.
            logoView.setVisibility(AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            titleView.setVisibility(!AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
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
        // With no FragmentManager the pop is skipped, but the back event is still reported as
        // handled.
        if (fragmentManager == null) {
            return true;
        }
        fragmentManager.popBackStack();
        return true;
    }

    private static final void onAgreeCheckedChanged(EmailLoginFragment fragment, CompoundButton buttonView, boolean isChecked) {
        // Stores every checkbox change, so setupAgreement restores the same choice the next time
        // the view is created.
        AgreementPrefs.setAgreed(fragment.requireContext(), isChecked);
    }

    private static final void onExitClick(EmailLoginFragment fragment, View it) {
        fragment.onBackPressed();
    }

    private static final void onForgotClick(EmailLoginFragment fragment, View it) {
        if (fragment.rejectIfAgreementUnchecked()) {
            return;
        }
        // Forgot-password needs the agreement and an SdkCallback; without either, the tap does
        // nothing.
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback == null) {
            return;
        }
        callback.onOpenForgotPassword();
    }

    /**
     * Checks run in order: agreement first, which shows a toast when it fails, then non-empty
     * email and password, then a registered callback; the last two fail silently. For example,
     * with the box checked, an email filled in and an empty password, the tap returns without any
     * message.
     */
    private static final void onLoginClick(EmailLoginFragment fragment, View it) {
        if (fragment.rejectIfAgreementUnchecked()) {
            return;
        }
        AccountInputForm form = fragment.credentialHelper;
        String email = form == null ? null : form.getEmail();
        String password = form != null ? form.getPassword() : null;
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback == null) {
            return;
        }
        callback.onAccountLogin(email, password);
    }

    /**
     * Uses the same agreement and callback gate as onForgotClick and ends in onOpenRegister
     * instead.
     */
    private static final void onRegisterClick(EmailLoginFragment fragment, View it) {
        if (fragment.rejectIfAgreementUnchecked()) {
            return;
        }
        SdkCallback callback = fragment.getSdkCallbackRef();
        if (callback == null) {
            return;
        }
        callback.onOpenRegister();
    }

    /**
     * ACTION_DOWN dims the view to 60% opacity, and ACTION_UP or ACTION_CANCEL restores it.
     * Returning false leaves the event to normal click handling.
     */
    private static final boolean onTouchAlpha(View v, MotionEvent event) {
        // ACTION_MOVE and other actions leave the alpha unchanged, so a pressed view stays dimmed
        // until the finger lifts or the gesture is cancelled.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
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
        // A missing checkbox counts as agreed, so a layout without cb_agree never blocks an
        // action.
        if (agreeCheckBox == null || agreeCheckBox.isChecked()) {
            return false;
        }
        // The message text is read from the SDK's context rather than from this fragment's
        // resources.
        ToastHelper.INSTANCE.showToast(getActivity(), SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3));
        return true;
    }

    private void setupAgreement() {
        // Called on every view creation, before the visibility decision below.
        AccountApi.INSTANCE.fetchAgreement();
        // When the config hides the agreement row, the box is forced checked so that
        // rejectIfAgreementUnchecked lets every action through.
        if (SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            if (agreementLayout != null) {
                agreementLayout.setVisibility(View.VISIBLE);
            }
            ViewUtils.setAgreementText(requireActivity(), this.clauseTextView);
            if (agreeCheckBox != null) {
                agreeCheckBox.setChecked(AgreementPrefs.isAgreed(requireContext()));
            }
        } else {
            if (agreementLayout != null) {
                agreementLayout.setVisibility(View.GONE);
            }
            if (agreeCheckBox != null) {
                agreeCheckBox.setChecked(true);
            }
        }
        // The listener is attached only after the initial setChecked, so neither the restored
        // value nor the forced true is written back to AgreementPrefs during setup.
        if (agreeCheckBox != null) {
            agreeCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    EmailLoginFragment.onAgreeCheckedChanged(EmailLoginFragment.this, buttonView, isChecked);
                }
            });
        }
    }

    private void bindListeners() {
        if (forgotPasswordView != null) {
            forgotPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onForgotClick(EmailLoginFragment.this, view);
                }
            });
        }
        if (registerView != null) {
            registerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onRegisterClick(EmailLoginFragment.this, view);
                }
            });
        }
        if (loginButton != null) {
            // Only the login button is wrapped in DebouncedClickListener; the forgot and register
            // links get plain listeners.
            loginButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailLoginFragment.onLoginClick(EmailLoginFragment.this, view);
                }
            }));
        }
        // One touch listener is shared by the three tappable views; it returns false, so the click
        // listeners set above still fire.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return EmailLoginFragment.onTouchAlpha(view, motionEvent);
            }
        };
        if (forgotPasswordView != null) {
            forgotPasswordView.setOnTouchListener(onTouchListener);
        }
        if (registerView != null) {
            registerView.setOnTouchListener(onTouchListener);
        }
        if (loginButton != null) {
            loginButton.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("GSLoginFragment", "onCreateView");
        View root = inflater.inflate(R.layout.hw_fragment_email_login, container, false);
        // bindViews must run first, because bindListeners and setupAgreement read the view fields
        // it assigns.
        bindViews(root);
        bindListeners();
        setupAgreement();
        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(LoginResult event) {
        "action.login_failed".equals(event.name);
    }

    @Override
    public void onStop() {
        Log.d("GSLoginFragment", "onStop");
        // credentialHelper is null if the view was never created; dismissHistory runs before
        // super.onStop.
        if (credentialHelper != null) {
            credentialHelper.dismissHistory();
        }
        super.onStop();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

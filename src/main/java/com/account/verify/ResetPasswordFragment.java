/*
 * Drives the reset-password step: bindViews builds a LoginFormView over the inflated layout, wires
 * exit, submit and resend, and starts the resend countdown at once. Submit and resend report to
 * the hosting activity through a weakly held ChannelCallback, passing the email given to setEmail.
 * The countDownTimer field is shared by startCountdown, onBackPressed, onStop and onDestroy, and
 * the last three cancel it. onStop also puts the resend button back into its clickable state, and
 * onStart clears the form inputs.
 */
package com.account.verify;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

import java.lang.ref.WeakReference;

/**
 * Password reset step: submits the entered code and new password and
 * offers a resend button guarded by a 60 second countdown.
 */
public final class ResetPasswordFragment extends BaseFragment {
    private LoginFormView inputHelper;
    private TextView resendButton;
    /**
     * Filled only in onAttach when the host context is a ChannelCallback; otherwise submit, resend
     * and back reach no one.
     */
    private WeakReference<ChannelCallback> listenerRef;
    /**
     * The timer last created by startCountdown; back, onStop and onDestroy cancel this one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Defaults to empty so the callbacks below get "" rather than null when setEmail is never
     * called.
     */
    private String email = "";

    public final void setEmail(String email) {
        this.email = email;
    }

    private void bindViews(View rootView) {
        TextView submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        resendButton = (TextView) rootView.findViewById(R.id.tv_code_resend);
        inputHelper = new LoginFormView(requireActivity(), rootView);

        View exitView = rootView.findViewById(R.id.ib_exit);
        if (exitView != null) {
            exitView.setOnClickListener(v -> onExitClick(ResetPasswordFragment.this, v));
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(v -> onSubmitClick(ResetPasswordFragment.this, v));
        }
        if (resendButton != null) {
            resendButton.setOnClickListener(v -> onResendClick(ResetPasswordFragment.this, v));
        }
        // The countdown starts as soon as the view is built, so resend is blocked for the first 60
        // seconds.
        startCountdown();

        View logoIcon = rootView.findViewById(R.id.iv_login_logo);
        View titleCode = rootView.findViewById(R.id.tv_title);

        if (logoIcon != null) {
            // Logo and title never show together: showLogo true shows the logo and hides the
            // title, and false does the reverse.
            logoIcon.setVisibility(AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
        }
        if (titleCode != null) {
            titleCode.setVisibility(AppConfig.getInstance().showLogo ? View.GONE : View.VISIBLE);
        }
    }

    private static final void onExitClick(ResetPasswordFragment fragment, View view) {
        fragment.onBackPressed();
    }

    private static final void onResendClick(ResetPasswordFragment fragment, View view) {
        if (fragment.listenerRef != null) {
            ChannelCallback callback = fragment.listenerRef.get();
            if (callback != null) {
                // Resend is reported through onSendCode with the email given to setEmail and 4;
                // the countdown then restarts.
                callback.onSendCode(fragment.email, 4);
            }
        }
        // The countdown restarts even when no callback received the resend.
        fragment.startCountdown();
    }

    @Override
    public boolean onBackPressed() {
        if (listenerRef != null) {
            ChannelCallback callback = listenerRef.get();
            if (callback != null) {
                callback.onCancel();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Returns true so the back press counts as handled, after the callback is notified and the
        // timer stopped.
        return true;
    }

    private static final void onSubmitClick(ResetPasswordFragment fragment, View view) {
        String code = "";
        LoginFormView loginFormView = fragment.inputHelper;
        if (loginFormView != null) {
            code = loginFormView.getCode();
        }
        // A null from the form becomes "" so the emptiness checks below cover both cases.
        if (code == null) code = "";
        String password = "";
        if (loginFormView != null) {
            password = loginFormView.getPassword();
        }
        if (password == null) password = "";
        // Code and password must both be non-empty, or the click does nothing and shows no
        // message.
        if (!("".equals(code))) {
            if (!("".equals(password)) && fragment.listenerRef != null) {
                ChannelCallback callback = fragment.listenerRef.get();
                if (callback != null) {
                    // First argument is the email from setEmail, second is the code the user typed.
                    callback.onResetPassword(fragment.email, code, password);
                }
            }
        }
    }

    private void startCountdown() {
        if (resendButton != null) {
            resendButton.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable);
        }
        // Runs for 60000 ms in 1000 ms ticks; the label shows whole seconds because the division
        // truncates, so 42500 ms left shows "42s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                if (resendButton != null) {
                    // onFinish restores the text, clickability and background that startCountdown
                    // and onTick changed.
                    resendButton.setText(SDKImpl.getInstance().getContext().getString(R.string.gs_common_btn_resend_code));
                    resendButton.setClickable(true);
                    resendButton.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (resendButton != null) {
                    resendButton.setClickable(false);
                    resendButton.setText(String.valueOf(millisUntilFinished / 1000) + "s");
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChannelCallback) {
            listenerRef = new WeakReference<>((ChannelCallback) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (inputHelper != null) {
            // The inputs are emptied every time the fragment starts, including when it comes back
            // from being stopped.
            inputHelper.clearInputs();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Resets the button the way onFinish would, because a cancelled CountDownTimer does not
        // call onFinish.
        if (resendButton != null) {
            resendButton.setText(SDKImpl.getInstance().getContext().getString(R.string.gs_common_btn_resend_code));
            resendButton.setClickable(true);
            resendButton.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
        }
    }
}

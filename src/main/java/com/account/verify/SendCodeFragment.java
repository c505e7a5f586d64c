/*
 * Shows a screen that collects an email address and hands it to the host activity. onAttach keeps
 * a weak link to the host if it implements ChannelCallback. That host gets onCancel from the back
 * key or the exit button, and onSendCode from submit. initViews, run from onCreateView, builds the
 * EmailInputView, whose validity turns the submit button on or off, and onStart empties the field
 * each time the fragment starts.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

public final class SendCodeFragment extends BaseFragment {

    private EmailInputView emailInput;
    /**
     * A weak link, so the fragment does not keep the host alive; it stays null when the host is
     * not a ChannelCallback, and then back, exit and submit reach no one.
     */
    private WeakReference<ChannelCallback> listenerRef;

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Only a host activity that implements ChannelCallback is remembered; any other context is
        // ignored.
        if (context instanceof ChannelCallback) {
            listenerRef = new WeakReference((ChannelCallback)context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode, container, false);
        Intrinsics.checkNotNull(view);
        this.initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        // Clearing on every start means a return to this screen shows an empty email rather than
        // the last entry.
        super.onStart();
        EmailInputView emailInputView = this.emailInput;
        if (emailInputView != null) {
            emailInputView.clearText();
        }
    }

    /**
     * Always consumes the back key by returning true, leaving any navigation to the host's
     * onCancel.
     */
    @Override
    public boolean onBackKey() {
        ChannelCallback listener;
        WeakReference<ChannelCallback> weakReference = this.listenerRef;
        if (weakReference != null && (listener = weakReference.get()) != null) {
            listener.onCancel();
        }
        return true;
    }

    private final void initViews(View view) {
        TextView submitButton = (TextView)view.findViewById(R.id.tv_submit);
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        // onSubmitClick relies on this assignment, since it asserts emailInput is non-null.
        this.emailInput = new EmailInputView(view, activity);
        EmailInputView emailInputView = this.emailInput;
        // The submit button's enabled state follows the validity that EmailInputView reports.
        emailInputView.setListener(new ButtonEnableListener(submitButton));
        View exitButton = view.findViewById(R.id.ib_exit);
        if (exitButton != null) {
            // The lambdas pass this fragment into static handlers, which read listenerRef and
            // emailInput from it.
            exitButton.setOnClickListener(v -> onExitClick(this, v));
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(v -> onSubmitClick(this, v));
        }
        boolean showLogo = AppConfig.getInstance().showLogo;
        View logo = view.findViewById(R.id.iv_login_logo);
        View tvTitle = view.findViewById(R.id.tv_title);
        if (logo != null) {
            // The logo and title are never shown together.
            logo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(!showLogo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the same cancel path as the back key, doing nothing once the host has been collected.
     */
    private static final void onExitClick(SendCodeFragment fragment, View view) {
        ChannelCallback listener;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        WeakReference<ChannelCallback> weakReference = fragment.listenerRef;
        if (weakReference != null && (listener = weakReference.get()) != null) {
            listener.onCancel();
        }
    }

    private static final void onSubmitClick(SendCodeFragment fragment, View view) {
        ChannelCallback listener;
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        EmailInputView emailInputView = fragment.emailInput;
        // emailInput is assigned in initViews, so it is non-null once the view exists.
        Intrinsics.checkNotNull(emailInputView);
        String email = emailInputView.getEmail();
        // An empty email does nothing. Any other email goes to onSendCode with code 4.
        if (!Intrinsics.areEqual("", email)) {
            WeakReference<ChannelCallback> weakReference = fragment.listenerRef;
            if (weakReference != null && (listener = weakReference.get()) != null) {
                listener.onSendCode(email, 4);
            }
        }
    }

    /**
     * Forwards validity to the submit button; a layout without tv_submit gives a null view, which
     * is skipped.
     */
    public static final class ButtonEnableListener
    implements EmailInputView.EmailValidityListener {
        final TextView textView;

        ButtonEnableListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onValidityChanged(boolean isValidate) {
            TextView textView = this.textView;
            if (textView != null) {
                textView.setEnabled(isValidate);
            }
        }
    }

}

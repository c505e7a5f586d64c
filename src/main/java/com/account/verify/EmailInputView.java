/*
 * Wires an email EditText, its container and a clear icon found in a given root view. Typing
 * toggles the clear icon and reports a rough validity to an optional listener, which is true once
 * the text has at least six characters. getEmail runs the full Validator check, shows a toast when
 * it fails and switches the container background to an error or normal state. Any view missing
 * from the root is tolerated, since every use is null-checked.
 */
package com.account.verify;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

/**
 * Email input field with a clear button and validation.
 */
public final class EmailInputView {
    public interface EmailValidityListener {
        void onValidityChanged(boolean isValid);
    }

    /**
     * Held weakly so this helper does not keep the activity alive; once it is collected, toasts
     * get a null activity and null text.
     */
    private final WeakReference<Activity> activityRef;

    private EditText emailEdit;
    private ImageView clearButton;
    private LinearLayout emailContainer;
    private EmailValidityListener listener;

    public EmailInputView(View root, Activity activity) {
        activityRef = new WeakReference<>(activity);
        emailEdit = root.findViewById(R.id.et_email);
        emailContainer = root.findViewById(R.id.ll_email);
        clearButton = root.findViewById(R.id.iv_email_clear);

        if (emailEdit != null) {
            // The LengthFilter caps input at 100 characters, and setting filters here replaces any
            // the view had before.
            emailEdit.setFilters(
                    new InputFilter[] {
                        CodeInputFilter.create(),
                        new InputFilter.LengthFilter(100),
                    });
        }

        if (clearButton != null) {
            clearButton.setOnClickListener(
                    v -> {
                        if (emailEdit != null) {
                            emailEdit.setText("");
                        }
                    });
        }

        if (emailEdit != null) {
            emailEdit.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                            // Not needed
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Not needed
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Any non-empty text shows the clear icon and empty text hides it, so
                            // clearing through the icon also hides the icon itself.
                            if (!"".equals(s != null ? s.toString() : null)) {
                                if (clearButton != null) {
                                    clearButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (clearButton != null) {
                                    clearButton.setVisibility(View.GONE);
                                }
                            }
                            if (listener != null) {
                                listener.onValidityChanged(s != null && s.length() >= 6);
                            }
                        }
                    });
        }
    }

    public void setListener(EmailValidityListener listener) {
        this.listener = listener;
    }

    public EmailValidityListener getListener() {
        return listener;
    }

    public void clearText() {
        if (emailEdit != null) {
            emailEdit.setText("");
        }
    }

    /**
     * Returns the current text only when validateEmail passes; otherwise it returns an empty
     * string after the error toast has been shown, so callers can test for "".
     */
    public String getEmail() {
        if (validateEmail()) {
            return String.valueOf(emailEdit != null ? emailEdit.getText() : null);
        }
        return "";
    }

    private boolean validateEmail() {
        String email = String.valueOf(emailEdit != null ? emailEdit.getText() : null);
        boolean validEmail = Validator.INSTANCE.isValidEmail(email);
        if (!validEmail) {
            // Empty input gets the empty-email message and any other rejected text gets the
            // invalid-email message; both cases also give the container the error background.
            if (TextUtils.isEmpty(email)) {
                ToastHelper.INSTANCE.showToast(
                        activityRef.get(),
                        activityRef.get() != null
                                ? activityRef.get().getString(R.string.gs_common_error_email_empty)
                                : null);
            } else {
                Activity activity = activityRef.get();
                ToastHelper.INSTANCE.showToast(
                        activity,
                        activity != null
                                ? activity.getString(R.string.gs_common_error_email_invalid)
                                : null);
            }
            if (emailContainer != null) {
                emailContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
            }
        } else {
            // A valid email resets the background, undoing an earlier error state.
            if (emailContainer != null) {
                emailContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
            }
        }
        return validEmail;
    }
}

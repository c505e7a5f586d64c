/*
 * Binds an account form (e-mail, password and code fields, clear and eye icons, submit and
 * send-code buttons) found under a parent view, and reads its fields with validation. The
 * constructor looks up every view and then calls setupListeners, which adds input filters and text
 * watchers that show each clear icon only while its field holds text and recheck the form after
 * every edit. Callers register submit and send-code listeners, read values through the getters
 * that show a toast and return an empty string when a value is invalid, and drive the send-code
 * button with startSendCodeCountdown and resetSendCodeButton.
 */
package com.account.verify;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

import java.lang.ref.WeakReference;

/**
 * Any view may be missing from the layout, because findViewById returns null when the id is
 * absent, so every method checks each view for null before use.
 */
public final class CredentialFormView {
    private View rootView;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText codeInput;
    private ImageView emailClearIcon;
    private ImageView passwordClearIcon;
    private ImageView passwordEyeIcon;
    private Button submitButton;
    private Button sendCodeButton;
    /**
     * Holds the running countdown so that resetSendCodeButton can cancel it; it is null when no
     * countdown was started or after a reset.
     */
    private CountDownTimer sendCodeTimer;
    private LinearLayout emailRow;
    private LinearLayout codeRow;
    private LinearLayout passwordRow;
    private View.OnClickListener submitListener;
    private View.OnClickListener sendCodeListener;
    /**
     * Used only to pick the activity for toasts; get() yields null once the activity has been
     * collected.
     */
    private final WeakReference activityRef;
    /**
     * While true, the password watcher leaves the eye icon's visibility alone, but the clear icon
     * still follows the text.
     */
    private boolean passwordIconLocked;
    private Activity activity;

    /**
     * A field that is missing from the layout counts as valid, so a form with only e-mail and
     * password passes once those two validate.
     */
    private final boolean isFormValid() {
        boolean emailValid = this.emailInput == null || Validator.INSTANCE.isValidEmail(String.valueOf(this.emailInput.getText()));
        boolean passwordValid = this.passwordInput == null || Validator.INSTANCE.isValidPassword(String.valueOf(this.passwordInput.getText()));
        boolean codeValid = true;
        // The code only counts while its row is not hidden
        if (this.codeInput != null && (this.codeRow == null || this.codeRow.getVisibility() != View.GONE)) {
            // Only GONE excludes the code; an INVISIBLE row is still validated.
            codeValid = Validator.INSTANCE.isValidCode(String.valueOf(this.codeInput.getText()));
        }
        // The non-short-circuit & runs all three checks; for example, a valid e-mail, an invalid
        // password and a hidden code row give true & false & true, which is false.
        return (emailValid & passwordValid & codeValid);
    }


    private final void setupListeners() {
        if (this.passwordInput != null) {
            // CodeInputFilter runs first, then the length filter caps the password at 20
            // characters, whether typed or pasted.
            this.passwordInput.setFilters(new InputFilter[]{CodeInputFilter.create(), new InputFilter.LengthFilter(20)});
        }

        if (this.emailInput != null) {
            // Same filter pair for the e-mail, with a cap of 100 characters.
            this.emailInput.setFilters(new InputFilter[]{CodeInputFilter.create(), new InputFilter.LengthFilter(100)});
        }

        if (this.emailInput != null) {
            this.emailInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    EditText input = getEmailInput();
                    if (!"".equals(String.valueOf(input != null ? input.getText() : null))) {
                        ImageView clearIcon = getEmailClearIcon(CredentialFormView.this);
                        if (clearIcon != null) {
                            clearIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ImageView clearIcon = getEmailClearIcon(CredentialFormView.this);
                        if (clearIcon != null) {
                            clearIcon.setVisibility(View.GONE);
                        }
                    }

                    // Validity is recomputed after every change, including the changes made by
                    // clearInputs and the clear icon.
                    checkFormValid(CredentialFormView.this);
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
            });
        }

        if (this.emailInput != null) {
            this.emailInput.setOnClickListener((view) -> {
                onEmailInputClick(view);
            });
        }

        if (this.emailClearIcon != null) {
            emailClearIcon.setOnClickListener((view) -> {
                onEmailClearClick(CredentialFormView.this, view);
            });
        }

        if (this.passwordInput != null) {
            this.passwordInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    // Strip CJK characters from the password; after a deletion the next character
                    // stands at the same index, and the length is read again
                    if (editable.length() > 0) {
                        // The index only advances when nothing was removed, so for "a中b" the loop
                        // deletes at index 1 and then checks 'b' at index 1 again, leaving "ab".
                        // Editing the Editable here fires this watcher again, and that pass finds
                        // nothing left to strip.
                        for (int i = 0; i < editable.length(); ) {
                            char ch = editable.charAt(i);
                            // The range runs from U+4E00 inclusive up to but not including U+A000.
                            if ('一' <= ch && '\uA000' > ch) {
                                editable.delete(i, i + 1);
                            } else {
                                ++i;
                            }
                        }
                    }

                    EditText input = getPasswordInput(CredentialFormView.this);
                    if (!"".equals(String.valueOf(input != null ? input.getText() : null))) {
                        // The eye icon appears with the first character and hides again when the
                        // field is emptied, unless the lock flag is set.
                        if (!isPasswordIconLocked(CredentialFormView.this)) {
                            ImageView eyeIcon = getPasswordEyeIcon(CredentialFormView.this);
                            if (eyeIcon != null) {
                                eyeIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        ImageView clearIcon = getPasswordClearIcon(CredentialFormView.this);
                        if (clearIcon != null) {
                            clearIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!isPasswordIconLocked(CredentialFormView.this)) {
                            ImageView eyeIcon = getPasswordEyeIcon(CredentialFormView.this);
                            if (eyeIcon != null) {
                                eyeIcon.setVisibility(View.GONE);
                            }
                        }
                        ImageView clearIcon = getPasswordClearIcon(CredentialFormView.this);
                        if (clearIcon != null) {
                            clearIcon.setVisibility(View.GONE);
                        }
                    }

                    checkFormValid(CredentialFormView.this);
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
            });
        }

        if (this.passwordEyeIcon != null) {
            passwordEyeIcon.setOnClickListener((view) -> {
                onPasswordEyeClick(CredentialFormView.this, view);
            });
        }

        if (this.passwordClearIcon != null) {
            passwordClearIcon.setOnClickListener((view) -> {
                onPasswordClearClick(CredentialFormView.this, view);
            });
        }

        if (this.codeInput != null) {
            // The code field gets no filters or icons; its watcher only rechecks the form.
            this.codeInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    checkFormValid(CredentialFormView.this);
                }

                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
            });
        }

        if (this.submitButton != null) {
            submitButton.setOnClickListener((view) -> {
                onSubmitClick(CredentialFormView.this, view);
            });
        }

        if (this.sendCodeButton != null) {
            sendCodeButton.setOnClickListener((view) -> {
                onSendCodeClicked(CredentialFormView.this, view);
            });
        }

    }

    public final EditText getEmailInput() {
        return this.emailInput;
    }

    /**
     * Called by the submit click handler; with no listener set, a click does nothing.
     */
    public final void setSubmitListener(View.OnClickListener listener) {
        this.submitListener = listener;
    }

    /**
     * Called by the send-code handler only after the e-mail check passes.
     */
    public final void setSendCodeListener(View.OnClickListener listener) {
        this.sendCodeListener = listener;
    }

    /**
     * Setting the text fires the text watchers, so the clear and eye icons hide and the form is
     * rechecked.
     */
    public final void clearInputs() {
        if (this.emailInput != null) {
            this.emailInput.setText("");
        }
        if (this.passwordInput != null) {
            this.passwordInput.setText("");
        }
        if (this.codeInput != null) {
            this.codeInput.setText("");
        }
    }

    /**
     * An invalid e-mail yields "" together with an error toast, so callers must treat an empty
     * result as a failed read.
     */
    public final String getEmail() {
        String value = String.valueOf(this.emailInput != null ? this.emailInput.getText() : null);
        if (!Validator.INSTANCE.isValidEmail(value)) {
            value = "";
            ToastHelper.INSTANCE.showToast((Activity) this.activityRef.get(), getLocalizedString(R.string.gs_common_error_email_invalid));
        }

        return value;
    }

    public final String getPassword() {
        String value = String.valueOf(this.passwordInput != null ? this.passwordInput.getText() : null);
        if (!Validator.INSTANCE.isValidPassword(value)) {
            value = "";
            ToastHelper.INSTANCE.showToast((Activity) this.activityRef.get(), getLocalizedString(R.string.gs_common_error_password_invalid));
        }

        return value;
    }

    /**
     * A typed code that validates wins. Otherwise the product config may allow the fixed code, and
     * without that the result is "" and a toast explains why.
     */
    public final String getCode() {
        String value;
        if (this.codeInput != null && Validator.INSTANCE.isValidCode(this.codeInput.getText().toString())) {
            value = String.valueOf(this.codeInput != null ? this.codeInput.getText() : null);
        } else if (GsDataManager.INSTANCE.getInitData().getProductConfig().getCloseBdMailVerify()) {
            // Verification is switched off, so a fixed placeholder code is used
            value = "000000";
        } else {
            value = "";
            // An empty field gets the "code empty" message, while any other failing text, or a
            // missing code field, gets the "code invalid" message.
            if (this.codeInput != null && this.codeInput.getText().toString().length() == 0) {
                ToastHelper.INSTANCE.showToast((Activity) this.activityRef.get(), getLocalizedString(R.string.gs_common_error_code_empty));
            } else {
                ToastHelper.INSTANCE.showToast((Activity) this.activityRef.get(), getLocalizedString(R.string.gs_common_error_code_invalid));
            }
        }

        return value;
    }

    /**
     * The button stays disabled for the whole run. For seconds = 60 the timer lasts 60000 ms with
     * a tick every 1000 ms, and the label uses integer division, so 59400 ms left shows "59s".
     */
    public final void startSendCodeCountdown(int seconds) {
        if (this.sendCodeButton != null) {
            this.sendCodeButton.setEnabled(false);
        }

        CountDownTimer timer = new CountDownTimer((long) seconds * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(millisUntilFinished / 1000L + "s");
                }
            }

            // When the countdown ends, the button gets back its localized label and is enabled
            // again.
            public void onFinish() {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(getLocalizedString(R.string.gs_common_btn_send_code));
                }
                if (sendCodeButton != null) {
                    sendCodeButton.setEnabled(true);
                }
            }
        };
        // start() returns the same timer, which is kept so resetSendCodeButton can cancel it.
        this.sendCodeTimer = timer.start();
    }

    /**
     * Stops any countdown early and restores the button's localized label and enabled state, the
     * same end state that onFinish reaches.
     */
    public final void resetSendCodeButton() {
        if (this.sendCodeTimer != null) {
            this.sendCodeTimer.cancel();
            this.sendCodeTimer = null;
        }

        if (this.sendCodeButton != null) {
            this.sendCodeButton.setText(getLocalizedString(R.string.gs_common_btn_send_code));
        }

        if (this.sendCodeButton != null) {
            this.sendCodeButton.setEnabled(true);
        }

    }


    // Clicking the e-mail field itself does nothing extra
    private static void onEmailInputClick(View it) {
    }

    private static void onEmailClearClick(CredentialFormView form, View it) {
        if (form.emailInput != null) {
            form.emailInput.setText("");
        }
    }

    /**
     * The field counts as revealed only while its transformation is the
     * HideReturnsTransformationMethod singleton. Any other state, including the initial one, makes
     * the first click reveal the text.
     */
    private static void onPasswordEyeClick(CredentialFormView form, View it) {
        if ((form.passwordInput != null ? form.passwordInput.getTransformationMethod() : null) == HideReturnsTransformationMethod.getInstance()) {
            if (form.passwordInput != null) {
                form.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            if (form.passwordInput != null) {
                Editable text = form.passwordInput.getText();
                if (text != null) {
                    // After the transformation changes, the caret is put after the last character,
                    // so typing goes on at the end.
                    form.passwordInput.setSelection(text.length());
                }
            }

            if (form.passwordEyeIcon != null) {
                // The closed-eye image marks the text as masked again.
                form.passwordEyeIcon.setImageResource(R.drawable.hw_eye_close);
            }
        } else {
            if (form.passwordInput != null) {
                form.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

            if (form.passwordInput != null) {
                Editable text = form.passwordInput.getText();
                if (text != null) {
                    form.passwordInput.setSelection(text.length());
                }
            }

            if (form.passwordEyeIcon != null) {
                // The open-eye image marks the password as shown in plain text.
                form.passwordEyeIcon.setImageResource(R.drawable.hw_eye_open);
            }
        }

    }

    private static void onPasswordClearClick(CredentialFormView form, View it) {
        if (form.passwordInput != null) {
            form.passwordInput.setText("");
        }
    }

    /**
     * Only forwards the click; the listener reads the values through the getters.
     */
    private static void onSubmitClick(CredentialFormView form, View it) {
        View.OnClickListener listener = form.submitListener;
        if (listener != null) {
            listener.onClick(it);
        }

    }

    /**
     * getEmail shows the invalid-email toast itself. When there is no e-mail field, the check is
     * skipped and the listener is called directly.
     */
    private static void onSendCodeClicked(CredentialFormView form, View it) {
        if (form.emailInput != null && !Validator.INSTANCE.isValidEmail(form.getEmail())) {
            return;
        }

        View.OnClickListener listener = form.sendCodeListener;
        if (listener != null) {
            listener.onClick(it);
        }

    }

    /**
     * Strings come from the SDK's context resources, not from the activity, so they are available
     * even after the activity reference is cleared.
     */
    private final String getLocalizedString(int resId) {
        return SDKImpl.getInstance().getContext().getResources().getString(resId);
    }

    /**
     * Views must be looked up before setupListeners runs, because that method only attaches
     * filters and listeners to the fields that are non-null.
     */
    public CredentialFormView(Activity activity, View parentView) {
        this.activity = activity;
        this.rootView = parentView;
        this.emailRow = parentView.findViewById(R.id.ll_email);
        this.codeRow = this.rootView.findViewById(R.id.ll_code);
        this.passwordRow = this.rootView.findViewById(R.id.ll_password);
        this.emailInput = this.rootView.findViewById(R.id.et_email);
        this.passwordInput = this.rootView.findViewById(R.id.et_password);
        this.codeInput = this.rootView.findViewById(R.id.et_code);
        this.emailClearIcon = this.rootView.findViewById(R.id.iv_email_clear);
        this.passwordClearIcon = this.rootView.findViewById(R.id.iv_password_clear);
        this.passwordEyeIcon = this.rootView.findViewById(R.id.iv_password_eye);
        this.submitButton = this.rootView.findViewById(R.id.btn_submit);
        this.sendCodeButton = this.rootView.findViewById(R.id.btn_send_code);
        // Wraps the same activity that is also held strongly in the activity field.
        this.activityRef = new WeakReference(this.activity);

        this.setupListeners();
    }

    // Accessors used by the anonymous listeners
    public static final ImageView getEmailClearIcon(CredentialFormView form) {
        return form.emailClearIcon;
    }

    public static final ImageView getPasswordEyeIcon(CredentialFormView form) {
        return form.passwordEyeIcon;
    }

    public static final boolean isPasswordIconLocked(CredentialFormView form) {
        return form.passwordIconLocked;
    }

    public static final EditText getPasswordInput(CredentialFormView form) {
        return form.passwordInput;
    }

    public static final ImageView getPasswordClearIcon(CredentialFormView form) {
        return form.passwordClearIcon;
    }

    public static final Button getSendCodeButton(CredentialFormView form) {
        return form.sendCodeButton;
    }

    /**
     * Runs isFormValid for the given form; the text watchers call it after each edit.
     */
    public static final boolean checkFormValid(CredentialFormView form) {
        return form.isFormValid();
    }

    /**
     * Static bridge to the private instance method of the same name.
     */
    public static final String getLocalizedString(CredentialFormView form, int resId) {
        return form.getLocalizedString(resId);
    }
}

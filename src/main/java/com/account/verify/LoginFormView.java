/*
 * Drives a login form inside rootView. A code field, a password field and an optional email field
 * gate a submit button, and getCode and getPassword validate input before returning it. The
 * constructor binds the views first and only then attaches listeners, because every listener reads
 * the bound fields. The two text watchers share one rule, so typing in either field re-evaluates
 * the button. Invalid input shows a toast, marks its box with the error background and makes the
 * getter return an empty string. A layout listener on the decor view watches the visible window
 * height.
 */
package com.account.verify;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

public class LoginFormView {

    /**
     * bindViews, showToast and getResString call get() on this reference directly, so they need
     * the activity to still be alive.
     */
    private WeakReference<Activity> activityRef;

    private View rootView = null;
    private View decorView = null;
    private LinearLayout codeLayout = null;
    private EditText codeInput = null;
    private ImageView codeClear = null;
    private LinearLayout passwordLayout = null;
    private EditText passwordInput = null;
    private ImageView passwordEye = null;
    private TextView submitButton = null;
    private EditText emailInput = null;

    private void onKeyboardShown() {
    }

    private void bindViews() {
        // Reads the window's decor view so that setupListeners can watch the visible display
        // frame.
        decorView = activityRef.get().getWindow().getDecorView();
        codeLayout = rootView.findViewById(R.id.ll_code);
        codeInput = rootView.findViewById(R.id.et_code);
        codeClear = rootView.findViewById(R.id.iv_code_clear);
        passwordLayout = rootView.findViewById(R.id.ll_password);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEye = rootView.findViewById(R.id.iv_password_eye);
        submitButton = rootView.findViewById(R.id.tv_submit);
        // The submit button and the email field may be absent from the layout. When the button is
        // present, it starts greyed out and unclickable until a watcher enables it.
        if (submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        emailInput = rootView.findViewById(R.id.et_email);
    }

    private void setupListeners() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect displayFrame = new Rect();
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                // Fills the reused Rect with the part of the window that is currently visible. Its
                // height is then compared with the height from the previous layout.
                decorView.getWindowVisibleDisplayFrame(displayFrame);
                int height = displayFrame.height();
                // the visible height grew by more than 150px since the last layout
                if (lastHeight != 0 && lastHeight <= height + 150 && (lastHeight + 150) < height) {
                    onKeyboardShown();
                }
                lastHeight = height;
            }
        });

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
            }
        };
        codeInput.setOnFocusChangeListener(focusChangeListener);
        passwordInput.setOnFocusChangeListener(focusChangeListener);
        // setFilters replaces any filters already on the field. The password gets
        // CodeInputFilter.create() plus a 20-character length cap.
        passwordInput.setFilters(new InputFilter[]{CodeInputFilter.create(), new InputFilter.LengthFilter(20)});

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text.
                if (!"".equals(codeInput.getText().toString())) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                }

                if (submitButton != null) {
                    // Submit is enabled only when the code and the password both have at least 6
                    // characters and, if an email field exists, the email has 6 or more as well.
                    // Example: a code of 6, a password of 8 and an email of 5 leaves the button
                    // disabled.
                    if (passwordInput.getText().length() >= 6 && editable.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);
                        if (emailInput != null) {
                            if (emailInput.getText().length() < 6) {
                                submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                                submitButton.setClickable(false);
                            }
                        }
                    } else {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);

                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
        codeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!"".equals(passwordInput.getText().toString())) {
                    passwordEye.setVisibility(View.VISIBLE);
                } else {
                    passwordEye.setVisibility(View.GONE);
                }

                if (submitButton != null) {
                    // Mirrors the code watcher: here editable is the password text, and it is
                    // checked together with the code field's length.
                    if (codeInput.getText().length() >= 6 && editable.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);
                        if (emailInput != null) {
                            if (emailInput.getText().length() < 6) {
                                submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                                submitButton.setClickable(false);
                            }
                        }
                    } else {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This compares against the shared instance by identity. Any transformation other
                // than the plain-text one counts as hidden, so a tap switches to plain text with
                // the open-eye icon, and the next tap masks the text again.
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEye.setImageResource(R.drawable.hw_eye_open);

                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEye.setImageResource(R.drawable.hw_eye_close);
                }
            }
        });
    }

    /**
     * Validates with Validator.isValidPassword. On failure, the toast message is chosen by whether
     * the text is empty. The box background reflects the result either way.
     */
    private boolean validatePassword() {
        String password = passwordInput.getText().toString();
        boolean isValidPassword = Validator.INSTANCE.isValidPassword(password);
        if (!isValidPassword) {
            if (TextUtils.isEmpty(password)) {
                showToast(getResString(R.string.gs_common_error_password_empty));
            } else {
                showToast(getResString(R.string.gs_common_error_password_invalid));
            }
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return isValidPassword;
    }

    public String getPassword() {
        String password;
        // Returns "" when validation fails, so callers should treat an empty result as rejected
        // input.
        if (validatePassword()) {
            password = passwordInput.getText().toString();
        } else {
            password = "";
        }
        return password;
    }

    public String getCode() {
        String code = codeInput.getText().toString();
        String codeValue;
        if (Validator.INSTANCE.isValidCode(code)) {
            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
            codeValue = code;
        } else {
            // This is read only for an invalid code, and the call chain needs the init data and
            // product config to be loaded already.
            boolean isSkipEmailVerify = GsDataManager.INSTANCE.getInitData().getProductConfig().getCloseBdMailVerify();
            if (isSkipEmailVerify) {
                // email code verification is turned off, a placeholder code is sent
                codeValue = "000000";
            } else {
                if (TextUtils.isEmpty(code)) {
                    showToast(getResString(R.string.gs_common_error_code_empty));
                } else {
                    showToast(getResString(R.string.gs_common_error_code_invalid));
                }
                codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
                codeValue = "";
            }
        }
        return codeValue;
    }

    /**
     * The toast uses the activity from the weak reference as its context.
     */
    public void showToast(String message) {
        ToastHelper.INSTANCE.showToast(activityRef.get(), message);
    }

    private String getResString(int res) {
        return activityRef.get().getResources().getString(res);
    }

    /**
     * The null checks let this be called even when a field was not found in the layout.
     */
    public void clearInputs() {
        if (codeInput != null) {
            codeInput.setText("");
        }
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    public LoginFormView(Activity activity, View rootView) {
        activityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        bindViews();
        setupListeners();
    }

}

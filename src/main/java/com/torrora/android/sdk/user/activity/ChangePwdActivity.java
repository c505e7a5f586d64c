/*
 * Lets a signed-in user change their password by typing the old one and a new one. onCreate
 * inflates the layout, and initViews wires up both inputs, their eye icons, and the submit and
 * exit buttons. A submit click checks both passwords locally, shows a loading state and passes
 * them to ChangePasswordPresenter, which answers through onChangePasswordSuccess or
 * onChangePasswordFailed. On success a dialog is shown; dismissing it closes the screen and tells
 * SDKImpl the password changed.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.account.verify.ChangePasswordPresenter;
import com.account.verify.CodeInputFilter;
import com.account.verify.CommittingSuccessDialog;
import com.account.verify.ToastHelper;
import com.account.verify.Validator;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.mvp.MvpBaseActivity;

public final class ChangePwdActivity extends MvpBaseActivity<ChangePasswordPresenter> implements ChangePasswordPresenter.ChangePasswordView {

    /**
     * Static entry point for opening this screen; callers use STARTER.start(activity) rather than
     * building the Intent themselves.
     */
    public static final ChangePwdStarter STARTER = new ChangePwdStarter(null);
    /**
     * View references are filled in initViews and every use is null-checked, so a layout lacking
     * one of these ids just skips that feature.
     */
    private EditText oldPwdInput;
    private ImageView oldEyeIcon;
    private EditText newPwdInput;
    private ImageView newEyeIcon;
    private TextView submitButton;

    @Override
    protected ChangePasswordPresenter createPresenter() {
        // Gives the base activity a presenter that reports back to this activity through the
        // ChangePasswordView callbacks below.
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hw_activity_changepassword);
        // Must follow setContentView, since initViews looks up views in the inflated layout.
        initViews();
    }

    public final void initViews() {
        this.newPwdInput = findViewById(R.id.et_new_pw);
        this.oldPwdInput = findViewById(R.id.et_old_pw);
        this.submitButton = findViewById(R.id.bt_submit);
        this.newEyeIcon = findViewById(R.id.iv_password_eye_new);
        this.oldEyeIcon = findViewById(R.id.iv_password_eye_old);
        // Each eye icon toggles only its own field, so the two passwords are shown or hidden
        // separately.
        ImageView imageView = this.newEyeIcon;
        if (imageView != null) {
            imageView.setOnClickListener(view -> {
                toggleNewPwdVisibility(ChangePwdActivity.this, view);
            });
        }
        ImageView imageView2 = this.oldEyeIcon;
        if (imageView2 != null) {
            imageView2.setOnClickListener(view -> {
                toggleOldPwdVisibility(ChangePwdActivity.this, view);
            });
        }
        TextView textView = this.submitButton;
        if (textView != null) {
            textView.setClickable(false);
        }
        TextView textView2 = this.submitButton;
        if (textView2 != null) {
            textView2.setOnClickListener(view -> {
                onSubmitClick(ChangePwdActivity.this, view);
            });
        }
        TextView textView3 = this.newPwdInput;
        if (textView3 != null) {
            InputFilter inputFilterNoChineseFilter = CodeInputFilter.create();
            Intrinsics.checkNotNullExpressionValue(inputFilterNoChineseFilter, "noChineseFilter(...)");
            // Filters run in array order: the CodeInputFilter first, then a 20-character cap, so
            // pasting 25 characters into an empty field keeps the first 20.
            textView3.setFilters(new InputFilter[]{inputFilterNoChineseFilter, new InputFilter.LengthFilter(20)});
        }
        TextView textView4 = this.oldPwdInput;
        if (textView4 != null) {
            InputFilter inputFilterNoChineseFilter2 = CodeInputFilter.create();
            Intrinsics.checkNotNullExpressionValue(inputFilterNoChineseFilter2, "noChineseFilter(...)");
            // The old password gets the same filters, so both fields obey the same limits.
            textView4.setFilters(new InputFilter[]{inputFilterNoChineseFilter2, new InputFilter.LengthFilter(20)});
        }
        View exitButton = findViewById(R.id.ib_exit);
        if (exitButton != null) {
            exitButton.setOnClickListener(view -> {
                onBackClick(ChangePwdActivity.this, view);
            });
        }
    }

    private static final void toggleNewPwdVisibility(ChangePwdActivity changePwdActivity, View view) {
        Intrinsics.checkNotNullParameter(changePwdActivity, "this$0");
        TextView textView = changePwdActivity.newPwdInput;
        // reveal is true whenever the field is not showing plain text, including when it is masked
        // or has no transformation yet; the first tap on a masked field shows the text and the
        // next tap masks it again.
        boolean reveal = (textView != null ? textView.getTransformationMethod() : null) != HideReturnsTransformationMethod.getInstance();
        TextView textView2 = changePwdActivity.newPwdInput;
        if (textView2 != null) {
            textView2.setTransformationMethod(reveal ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
        EditText editText = changePwdActivity.newPwdInput;
        if (editText != null) {
            CharSequence text = editText.getText();
            // Puts the cursor back at the end after the transformation changes, so typing
            // continues after the last character; a null text puts it at 0.
            editText.setSelection(text != null ? text.length() : 0);
        }
        ImageView imageView = changePwdActivity.newEyeIcon;
        if (imageView != null) {
            // The icon follows the new state: open eye while the text is visible, closed eye while
            // masked.
            imageView.setImageResource(reveal ? R.drawable.hw_eye_open : R.drawable.hw_eye_close);
        }
    }

    private static final void toggleOldPwdVisibility(ChangePwdActivity changePwdActivity, View view) {
        Intrinsics.checkNotNullParameter(changePwdActivity, "this$0");
        TextView textView = changePwdActivity.oldPwdInput;
        boolean reveal = (textView != null ? textView.getTransformationMethod() : null) != HideReturnsTransformationMethod.getInstance();
        TextView textView2 = changePwdActivity.oldPwdInput;
        if (textView2 != null) {
            textView2.setTransformationMethod(reveal ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }
        EditText editText = changePwdActivity.oldPwdInput;
        if (editText != null) {
            CharSequence text = editText.getText();
            editText.setSelection(text != null ? text.length() : 0);
        }
        ImageView imageView = changePwdActivity.oldEyeIcon;
        if (imageView != null) {
            imageView.setImageResource(reveal ? R.drawable.hw_eye_open : R.drawable.hw_eye_close);
        }
    }

    private static final void onBackClick(ChangePwdActivity changePwdActivity, View view) {
        Intrinsics.checkNotNullParameter(changePwdActivity, "this$0");
        changePwdActivity.finish();
    }

    private static final void onSubmitClick(ChangePwdActivity changePwdActivity, View view) {
        Intrinsics.checkNotNullParameter(changePwdActivity, "this$0");
        EditText editText = changePwdActivity.newPwdInput;
        // String.valueOf turns the Editable into its text; if the view is missing the value
        // becomes the text "null".
        String newPassword = String.valueOf(editText != null ? editText.getText() : null);
        EditText editText2 = changePwdActivity.oldPwdInput;
        String oldPassword = String.valueOf(editText2 != null ? editText2.getText() : null);
        Validator validator = Validator.INSTANCE;
        // Both passwords must pass Validator.isValidPassword; a failure in either shows one
        // generic invalid-password toast without saying which field is wrong.
        if (!validator.isValidPassword(oldPassword) || !validator.isValidPassword(newPassword)) {
            ToastHelper.INSTANCE.showToastRes(changePwdActivity, R.string.gs_common_error_password_invalid);
            return;
        }
        // A new password equal to the old one, e.g. both "abc12345", is rejected before any
        // request is made.
        if (Intrinsics.areEqual(newPassword, oldPassword)) {
            ToastHelper.INSTANCE.showToastRes(changePwdActivity, R.string.hw_changePassword_can_not_equal);
            return;
        }
        // The loading state is dismissed again in onChangePasswordSuccess and
        // onChangePasswordFailed.
        changePwdActivity.showLoading("");
        changePwdActivity.presenter.changePassword(oldPassword, newPassword);
    }

    @Override
    public void onChangePasswordSuccess() {
        dismissLoading();
        CommittingSuccessDialog dialog = CommittingSuccessDialog.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        // The screen stays open until the user dismisses the dialog; only then does it finish and
        // notify SDKImpl.
        dialog.showWithListener(supportFragmentManager, getString(R.string.gs_common_msg_success), new CommittingSuccessDialog.DismissCallback() {
            @Override
            public void onDismissed() {
                ChangePwdActivity.this.finish();
                SDKImpl.getInstance().onPasswordChanged(ChangePwdActivity.this);
            }
        });
    }

    @Override
    public void onChangePasswordFailed(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        dismissLoading();
        // The presenter's message is shown as is, and the user stays on the screen with both
        // inputs intact to try again.
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    public static final class ChangePwdStarter {
        private ChangePwdStarter() {
        }

        public /* synthetic */ ChangePwdStarter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Uses startActivity, so unlike the other screens in this package the caller gets no
            // activity result back.
            activity.startActivity(new Intent(activity, ChangePwdActivity.class));
        }
    }
}

/*
 * Shows the email registration form and hands the entered data to the host activity through
 * ReportCallback. Init data from GsDataManager decides two things: whether a mail verification
 * code row is shown and required, and whether a referral code row is shown and read. The SDK
 * config can hide the agreement checkbox and pre-check it. Tapping send code asks the host to send
 * a code. A LoginResult event coming back on the main thread then either starts a 60-second
 * countdown or resets the button. The needsRefresh flag clears the form inputs on the first
 * onStart after it is set.
 */
package com.account.verify;

import kotlin.text.StringsKt;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

import java.lang.ref.WeakReference;

/**
 * @desc 注册fragment
 */
public final class RegisterFragment extends BaseFragment {

  private View parentView;
  private CheckBox agreeCheckBox;
  private CredentialFormView registerForm;
  private boolean agreed;
  /**
   * Held weakly so the fragment does not keep the host activity alive. It stays null when the host
   * does not implement ReportCallback, and then send code and register do nothing.
   */
  private WeakReference<ReportCallback> listenerRef;
  private EditText referralCodeInput;
  private LinearLayout referralCodeLayout;
  /**
   * Starts true, so the very first onStart clears the form. Setting it back to true makes the next
   * onStart clear the form again.
   */
  private boolean needsRefresh = true;

  public final void setNeedsRefresh(boolean needsRefresh) {
    this.needsRefresh = needsRefresh;
  }

  public RegisterFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Only a host that implements ReportCallback gets the register and send-code requests.
    if (context instanceof ReportCallback) {
        listenerRef = new WeakReference<>((ReportCallback) context);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    parentView = inflater
        .inflate(R.layout.hw_fragment_register, container, false);
    AccountApi.INSTANCE.fetchAgreement();
    bindViews();
    setupListeners();
    return parentView;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSendEmailCodeResult(LoginResult loginResult) {
      Log.d("GSRegisterFragment", "onSendEmailCodeResult: " + loginResult.name);
      if ("send_code.success".equals(loginResult.name)) {
          // Start sending code being successful
          if (registerForm != null) {
            // The success event starts a 60-second countdown on the send button. A failed event
            // re-enables the button instead. Any other event name is ignored.
            registerForm.startSendCodeCountdown(60);
          }
      } else if ("send_code.failed".equals(loginResult.name)) {
          // Send code failed
          if (registerForm != null) {
            registerForm.resetSendCodeButton();
          }
      }
    }

  private final void bindViews() {
    agreeCheckBox = (CheckBox) parentView.findViewById(R.id.cb_agree);
    referralCodeInput = parentView.findViewById(R.id.et_referral_code);
    referralCodeLayout = parentView.findViewById(R.id.ll_referral_code);
    TextView userAgreement = (TextView) parentView.findViewById(R.id.tv_user_agreement);
    LinearLayout ll_code = parentView.findViewById(R.id.ll_code);
    // The same flag decides in onRegisterClick whether a code is required, so the row and the
    // check stay in step; without init data or its product config there is no code row.
    if(GsDataManager.INSTANCE.getInitData()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegMailVerify()) {
      if (ll_code != null)
        ll_code.setVisibility(View.VISIBLE);
    } else {
      if (ll_code != null)
        ll_code.setVisibility(View.GONE);
    }
    // The agreement state comes from AgreementPrefs, so the choice made on an earlier visit is
    // kept.
    agreed = AgreementPrefs.isAgreed(requireContext());
    if (agreeCheckBox != null) {
      agreeCheckBox.setChecked(agreed);
    }
    // When either agreement-display option is on, the checkbox and its text are hidden and the box
    // is checked. That check lets onRegisterClick pass its agreement gate.
    if(SDKImpl.getInstance().getConfig().showServicesAndPrivacyPolicy()||
      SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()){
      if (agreeCheckBox != null)
        agreeCheckBox.setVisibility(View.GONE);
      if(userAgreement!=null)
        userAgreement.setVisibility(View.GONE);
      // This runs before setupListeners adds the change listener, so the forced check is not
      // written back to AgreementPrefs.
      if(agreeCheckBox!=null)
        agreeCheckBox.setChecked(true);
    }else{
      ViewUtils.setAgreementText(requireActivity(), userAgreement);
    }
    // The form's send-code and submit buttons go to the static handlers below, which receive this
    // fragment as their first argument.
    registerForm = new CredentialFormView(requireActivity(), parentView);
    registerForm.setSendCodeListener(v -> onSendCodeClick(this, v));
    registerForm.setSubmitListener(v -> onRegisterClick(this, v));
    // Uses the same RegInvite open check as onRegisterClick, so the referral row is shown only
    // when its value will actually be read.
    if (GsDataManager.INSTANCE.getInitData()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegInvite()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegInvite().isOpen()) {
        if (referralCodeLayout != null)
          referralCodeLayout.setVisibility(View.VISIBLE);
    } else {
        if (referralCodeLayout != null)
          referralCodeLayout.setVisibility(View.GONE);
    }
    View logo = parentView.findViewById(R.id.iv_login_logo);
    View platformText = parentView.findViewById(R.id.tv_title);
    if (logo != null) {
      // Logo and title are mutually exclusive, and both follow AppConfig showLogo.
      logo.setVisibility(AppConfig.getInstance().showLogo ? View.VISIBLE : View.GONE);
    }
    if (platformText != null) {
      platformText.setVisibility(AppConfig.getInstance().showLogo ? View.GONE : View.VISIBLE);
    }
  }

  private final void setupListeners() {
    View backButton = parentView.findViewById(R.id.ib_exit);
    if (backButton != null) {
      backButton.setOnClickListener(v -> onBackClick(this, v));
    }
    
    if (agreeCheckBox != null) {
      agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> 
        onAgreeChanged(this, buttonView, isChecked)
      );
    }
  }

  /**
   * 返回按钮点击事件
   */
  private static final void onBackClick(@NonNull RegisterFragment fragment, View it) {
    fragment.requireActivity().onBackPressed();
  }

  /**
   * 协议勾选状态改变事件
   */
  private static final void onAgreeChanged(@NonNull RegisterFragment fragment, 
                                           CompoundButton buttonView, boolean isChecked) {
    // Writes to AgreementPrefs only on a real change, so re-checking the same state does not write
    // again.
    if (fragment.agreed != isChecked) {
      fragment.agreed = isChecked;
      AgreementPrefs.setAgreed(fragment.requireContext(), isChecked);
    }
  }

  /**
   * 注册按钮点击事件
   */
  private static final void onRegisterClick(@NonNull RegisterFragment fragment, View it) {
    // 检查协议勾选状态
    if (fragment.agreeCheckBox == null || !fragment.agreeCheckBox.isChecked()) {
      // The agreement gate comes first, so an unchecked box stops registration before any field is
      // read.
      ToastHelper.INSTANCE.showToast(fragment.getActivity(), SDKImpl.getInstance().getContext().getString(R.string.sdk_agreement_content3));
      return;
    }
    
    String email = fragment.registerForm != null ? fragment.registerForm.getEmail() : null;
    // Empty fields end the click silently, with no message. Only zero length counts here, so an
    // email of spaces gets through this check.
    if (email == null || email.length() == 0) {
      return;
    }
    String password = fragment.registerForm != null ? fragment.registerForm.getPassword() : null;
    if (password == null || password.length() == 0) {
      return;
    }
    // The code stays null when mail verification is off, and the host receives that null.
    String verifyCode = null;
    if (GsDataManager.INSTANCE.getInitData()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegMailVerify()) {
      verifyCode = fragment.registerForm != null ? fragment.registerForm.getCode() : null;
      if (verifyCode == null || verifyCode.length() == 0) {
        return;
      }
    }
    // The referral code stays an empty string unless the invite feature is open.
    String referralCode = "";
    if(GsDataManager.INSTANCE.getInitData()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegInvite()!=null&&GsDataManager.INSTANCE.getInitData().getProductConfig().getRegInvite().isOpen()) {
      referralCode = String.valueOf(fragment.referralCodeInput != null ? fragment.referralCodeInput.getText() : null);
    }
    // 调用回调
    if (fragment.listenerRef != null) {
      ReportCallback listener = fragment.listenerRef.get();
      if (listener != null) {
        listener.onRegister(email, password,verifyCode,referralCode);
      }
    }
  }

  private static final void onSendCodeClick(@NonNull RegisterFragment fragment, View it) {
    String email = fragment.registerForm != null ? fragment.registerForm.getEmail() : null;
    // Unlike onRegisterClick, this uses isBlank, so an email of only spaces, such as "  ", sends
    // no request.
    if (email == null || StringsKt.isBlank(email)) {
        return;
    }
    if (fragment.listenerRef != null) {
        ReportCallback listener = fragment.listenerRef.get();
        if (listener != null) {
            // The send-code request goes to the host through onSendCode with 1.
            listener.onSendCode(email,1);
        }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The reset runs once per set: the flag is cleared right after the inputs, so later starts
    // keep what the user typed.
    if (needsRefresh) {
        if (registerForm != null) {
          registerForm.clearInputs();
        }
        needsRefresh = false;
    }
  }

  /**
   * A factory that returns a new fragment on each call.
   */
  public static final class Companion {
    public final RegisterFragment createFragment() {
      return new RegisterFragment();
    }
    private Companion() {}
  }
  public static final Companion Companion = new Companion();
}

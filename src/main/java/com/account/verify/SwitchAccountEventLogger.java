/*
 * Singleton that reports account-switch and login steps: each method writes a debug log under the
 * tag "SwitchAccountEvent" and, when QuickGameCallbacks holds a trace listener, sends it a
 * LoginEvent with a short message. The listener is fetched on every call rather than kept, so one
 * registered or cleared later takes effect at the next report, and with none set only the log line
 * appears. Failure reports append the caller's error text to a fixed prefix, and the three
 * third-party auth reports choose between Google and Facebook events from the login type.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.util.Log;

import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener;

public final class SwitchAccountEventLogger {

    public static final SwitchAccountEventLogger INSTANCE = new SwitchAccountEventLogger();

    private SwitchAccountEventLogger() {
    }

    /**
     * Sends SHOW_LOGIN_VIEW with a fixed message; the log line is written before the listener
     * check, so it appears even when there is no listener.
     */
    public final void reportShowLoginView() {
        Log.d("SwitchAccountEvent", "switch ShowLoginView");
        // Read fresh on each call; a null result means no listener is registered and the event is
        // skipped.
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SHOW_LOGIN_VIEW, "show login view");
        }
    }

    /**
     * Reports CLICK_VIEW_BACK, the back action on the login view, with the text "click back".
     */
    public final void reportLoginViewBack() {
        Log.d("SwitchAccountEvent", "switchLoginViewOnBack");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_VIEW_BACK, "click back");
        }
    }

    /**
     * Reports CLICK_SWITCH for the switch button; it takes no argument, so the message is always
     * the same.
     */
    public final void reportSwitchClick() {
        Log.d("SwitchAccountEvent", "click SwitchAccount");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_SWITCH, "click switch btn");
        }
    }

    /**
     * Reports SWITCH_END_WITH_SUCCESS, one of three end events alongside the fail and cancel
     * reports below.
     */
    public final void reportSwitchSuccess() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_SUCCESS, "switch success");
        }
    }

    /**
     * Unlike the other failure reports, the message goes to the listener unchanged, with no prefix
     * and no non-null check, so a null message reaches onEvent as null.
     */
    public final void reportSwitchFail(String message) {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_FAILED, message);
        }
    }

    /**
     * Reports SWITCH_END_WITH_CANCEL with a fixed message.
     */
    public final void reportSwitchCancel() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithCancel");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_CANCEL, "switch cancel");
        }
    }

    /**
     * Opens the reset-password pair; reportResetPasswordSuccess or reportResetPasswordFail reports
     * its end.
     */
    public final void reportResetPasswordStart() {
        Log.d("SwitchAccountEvent", "switch resetPasswordStart");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_START, "reset password start");
        }
    }

    /**
     * Reports RESET_PASSWORD_END_WITH_SUCCESS with a fixed message.
     */
    public final void reportResetPasswordSuccess() {
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_SUCCESS, "reset password success");
        }
    }

    /**
     * error must be non-null; the check throws before anything is logged.
     */
    public final void reportResetPasswordFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // The prefix and the error are joined by a bare comma: error "timeout" gives "reset
            // password failed,timeout".
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_FAILED, "reset password failed," + error);
        }
    }

    /**
     * Reports EMAIL_LOGIN_START; email login has start, success and fail events but no cancel
     * event here.
     */
    public final void reportEmailLoginStart() {
        Log.d("SwitchAccountEvent", "switchEmailLoginStart");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_START, "email login start");
        }
    }

    /**
     * Reports EMAIL_LOGIN_END_WITH_SUCCESS with a fixed message.
     */
    public final void reportEmailLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_SUCCESS, "email login success");
        }
    }

    public final void reportEmailLoginFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // The listener gets "email login failed," followed directly by the error, while the
            // log line leaves the error out.
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_FAILED, "email login failed," + error);
        }
    }

    /**
     * Reports FACEBOOK_LOGIN_START; Facebook login also has success, fail and cancel ends below.
     */
    public final void reportFacebookLoginStart() {
        Log.d("SwitchAccountEvent", "switchFbLoginStart");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_START, "facebook login start");
        }
    }

    /**
     * Reports FACEBOOK_LOGIN_END_WITH_SUCCESS with a fixed message.
     */
    public final void reportFacebookLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS, "facebook login success");
        }
    }

    public final void reportFacebookLoginFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // For error "denied" the listener sees "facebook login failed,denied".
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_FAILED, "facebook login failed," + error);
        }
    }

    /**
     * Reports FACEBOOK_LOGIN_END_WITH_CANCEL with a fixed message.
     */
    public final void reportFacebookLoginCancel() {
        Log.d("SwitchAccountEvent", "fbLoginFinishWithCancel");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_CANCEL, "facebook login cancel");
        }
    }

    /**
     * Reports GOOGLE_LOGIN_START; Google login mirrors the Facebook set of start, success, fail
     * and cancel.
     */
    public final void reportGoogleLoginStart() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginStart");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_START, "google login start");
        }
    }

    /**
     * Reports GOOGLE_LOGIN_END_WITH_SUCCESS with a fixed message.
     */
    public final void reportGoogleLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_SUCCESS, "google login success");
        }
    }

    public final void reportGoogleLoginFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // Builds "google login failed," plus the error text, with no space after the comma.
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_FAILED, "google login failed," + error);
        }
    }

    /**
     * Reports GOOGLE_LOGIN_END_WITH_CANCEL with a fixed message.
     */
    public final void reportGoogleLoginCancel() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithCancel");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_CANCEL, "google login cancel");
        }
    }

    /**
     * Reports GUEST_LOGIN_START; guest login has no cancel event in this class.
     */
    public final void reportGuestLoginStart() {
        Log.d("SwitchAccountEvent", "switchGuestLoginStart");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_START, "guest login start");
        }
    }

    /**
     * Reports GUEST_LOGIN_END_WITH_SUCCESS with a fixed message.
     */
    public final void reportGuestLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithSuccess");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_SUCCESS, "guest login success");
        }
    }

    public final void reportGuestLoginFail(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithFail");
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // Uses the same prefix-plus-error format as the other failure reports, for example
            // "guest login failed,no network".
            listener.onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_FAILED, "guest login failed," + error);
        }
    }

    /**
     * Reports the start of third-party auth verification; loginType picks the provider and is also
     * appended to the log line.
     */
    public final void reportThirdLoginAuthStart(String loginType) {
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        Log.d("SwitchAccountEvent", "switchThreeLoginAuthStart:" + loginType);
        // Google is the default: only the exact string "6" switches to the Facebook event, so any
        // other value, including an unknown type, is reported as Google.
        SwitchAccountEventTraceListener.LoginEvent event = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_START;
        // String.valueOf(6) is compared by content through areEqual, so a loginType of "06" or "
        // 6" stays Google.
        if (Intrinsics.areEqual(loginType, String.valueOf(6))) {
            event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_START;
        }
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(event, "third login auth start");
        }
    }

    /**
     * Makes the same provider choice as reportThirdLoginAuthStart, applied to the VERIFY_SUCCESS
     * events.
     */
    public final void reportThirdLoginAuthSuccess(String loginType) {
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithSuccess:" + loginType);
        SwitchAccountEventTraceListener.LoginEvent event = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_SUCCESS;
        if (Intrinsics.areEqual(loginType, String.valueOf(6))) {
            event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_SUCCESS;
        }
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            listener.onEvent(event, "third login auth success");
        }
    }

    /**
     * Both arguments must be non-null; the Google-or-Facebook choice matches the other auth
     * reports, and the error is appended to the message.
     */
    public final void reportThirdLoginAuthFail(String loginType, String error) {
        Intrinsics.checkNotNullParameter(loginType, "loginType");
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithFail:" + loginType);
        SwitchAccountEventTraceListener.LoginEvent event = SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_FAILED;
        if (Intrinsics.areEqual(loginType, String.valueOf(6))) {
            event = SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_FAILED;
        }
        SwitchAccountEventTraceListener listener = QuickGameCallbacks.INSTANCE.getSwitchAccountTraceListener();
        if (listener != null) {
            // For loginType "6" and error "expired" the listener gets FACEBOOK_LOGIN_VERIFY_FAILED
            // with "third login auth failed,expired".
            listener.onEvent(event, "third login auth failed," + error);
        }
    }
}

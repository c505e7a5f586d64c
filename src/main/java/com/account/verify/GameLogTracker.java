/*
 * Traces the login screen's steps: each public method maps one user action or login outcome to a
 * fixed LoginEvent and message, then hands them to report. report writes the debug log and
 * forwards the same pair to the game. Nothing is kept between calls, so the methods can be called
 * in any order.
 */
package com.account.verify;

import android.util.Log;

import com.torrora.android.sdk.listener.LoginEventTraceListener;
import com.torrora.android.sdk.listener.LoginEventTraceListener.LoginEvent;

/**
 * The login screen's trace, the twin of SwitchAccountEventLogger: each step is logged under tag
 * "LoginEvent" and handed to the game's LoginEventTraceListener when one is set.
 */
public final class GameLogTracker {
    private GameLogTracker() {
    }

    /**
     * Logs before forwarding, so each step shows in the log even with no listener set. The
     * listener is fetched on every call, so one set or cleared later takes effect from the next
     * event.
     */
    private static void report(LoginEvent event, String message) {
        Log.d("LoginEvent", event + " " + message);
        LoginEventTraceListener listener = QuickGameCallbacks.INSTANCE.getLoginTraceListener();
        if (listener != null) {
            listener.onEvent(event, message);
        }
    }

    public static void logLoginCreate() {
        report(LoginEvent.SHOW_LOGIN_VIEW, "show login view");
    }

    public static void logBackPressed() {
        report(LoginEvent.CLICK_VIEW_BACK, "click back");
    }

    public static void logGoogleLoginClick() {
        report(LoginEvent.GOOGLE_LOGIN_START, "google login start");
    }

    public static void logGoogleLoginSuccess() {
        report(LoginEvent.GOOGLE_LOGIN_END_WITH_SUCCESS, "google login success");
    }

    public static void logGoogleLoginError(String error) {
        // The error follows the comma with no space: "timeout" gives "google login
        // failed,timeout", and a null error gives "google login failed,null".
        report(LoginEvent.GOOGLE_LOGIN_END_WITH_FAILED, "google login failed," + error);
    }

    public static void logGoogleLoginCancel() {
        report(LoginEvent.GOOGLE_LOGIN_END_WITH_CANCEL, "google login cancel");
    }

    public static void logFacebookLoginClick() {
        report(LoginEvent.FACEBOOK_LOGIN_START, "facebook login start");
    }

    public static void logFacebookLoginSuccess() {
        report(LoginEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS, "facebook login success");
    }

    public static void logFacebookLoginError(String error) {
        report(LoginEvent.FACEBOOK_LOGIN_END_WITH_FAILED, "facebook login failed," + error);
    }

    public static void logFacebookLoginCancel() {
        report(LoginEvent.FACEBOOK_LOGIN_END_WITH_CANCEL, "facebook login cancel");
    }

    /** The saved session's token login. */
    public static void logLoginStart() {
        report(LoginEvent.TOKEN_LOGIN_START, "token login start");
    }

    public static void logLoginSuccess() {
        report(LoginEvent.TOKEN_LOGIN_END_WITH_SUCCESS, "token login success");
    }

    public static void logLoginError(String error) {
        report(LoginEvent.TOKEN_LOGIN_END_WITH_FAILED, "token login failed," + error);
    }
}

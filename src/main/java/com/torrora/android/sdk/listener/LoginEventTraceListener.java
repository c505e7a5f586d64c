/*
 * Receives the steps of the login screens, one event with a short text each. The events are
 * those GameLogTracker reports.
 */
package com.torrora.android.sdk.listener;

public interface LoginEventTraceListener {

    void onEvent(LoginEvent event, String message);

    enum LoginEvent {
        SHOW_LOGIN_VIEW, CLICK_VIEW_BACK,
        GOOGLE_LOGIN_START, GOOGLE_LOGIN_END_WITH_SUCCESS, GOOGLE_LOGIN_END_WITH_FAILED, GOOGLE_LOGIN_END_WITH_CANCEL,
        FACEBOOK_LOGIN_START, FACEBOOK_LOGIN_END_WITH_SUCCESS, FACEBOOK_LOGIN_END_WITH_FAILED, FACEBOOK_LOGIN_END_WITH_CANCEL,
        TOKEN_LOGIN_START, TOKEN_LOGIN_END_WITH_SUCCESS, TOKEN_LOGIN_END_WITH_FAILED
    }
}

/*
 * Receives the steps of the login screens, one event with a short text each. The events are
 * those GameLogTracker reports.
 */
package com.torrora.android.sdk.listener;

public interface LoginEventTraceListener {

    void onEvent(LoginEvent event, String message);

    enum LoginEvent {
    }
}

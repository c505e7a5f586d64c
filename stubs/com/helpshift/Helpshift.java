// Stand-in for Helpshift SDK X's Helpshift: records install (app id, domain, options), push token,
// pushes, and the user logged in and out (Recorder "Helpshift"). Install refuses Android below 5.0
// (API 21), as SDK X does.
package com.helpshift;

import android.app.Application;
import android.os.Build;

import java.util.Map;

import standin.Recorder;

public final class Helpshift {
    private Helpshift() {
    }

    public static void install(Application application, String platformId, String domain, Map<String, Object> config) throws UnsupportedOSVersionException {
        if (Build.VERSION.SDK_INT < 21) {
            throw new UnsupportedOSVersionException("Helpshift needs Android 5.0 or later");
        }
        Recorder.record("Helpshift", "install", platformId, domain, config);
    }

    public static void registerPushToken(String token) {
        Recorder.record("Helpshift", "registerPushToken", token);
    }

    public static void handlePush(Map<String, String> data) {
        Recorder.record("Helpshift", "handlePush", data);
    }

    public static void login(Map<String, String> userData) {
        Recorder.record("Helpshift", "login", userData);
    }

    public static void logout() {
        Recorder.record("Helpshift", "logout");
    }
}

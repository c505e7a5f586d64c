/*
 * Static switches that set which login ways are enabled by writing one boolean per way into the
 * shared UserFlags.instance. Calls return nothing and can come in any order; for each way, the
 * last call wins.
 */
package com.torrora.android.sdk;

import com.account.verify.UserFlags;

/**
 * Each login way has its own UserFlags flag: show sets the flag true and hide sets it false.
 */
public class LoginWayManager {

    public static void showFacebookLogin() {
        UserFlags.instance.setFacebookLogin(true);
    }

    public static void hideFacebookLogin() {
        UserFlags.instance.setFacebookLogin(false);
    }

    public static void showLineLogin() {
        UserFlags.instance.setLineLogin(true);
    }

    public static void hideLineLogin() {
        UserFlags.instance.setLineLogin(false);
    }

    public static void showGuestLogin() {
        UserFlags.instance.setGuestLogin(true);
    }

    public static void hideGuestLogin() {
        UserFlags.instance.setGuestLogin(false);
    }

    public static void showGoogleLogin() {
        UserFlags.instance.setGoogleLogin(true);
    }

    public static void hideGoogleLogin() {
        UserFlags.instance.setGoogleLogin(false);
    }

    public static void showEmailLogin() {
        UserFlags.instance.setEmailLogin(true);
    }

    public static void hideEmailLogin() {
        UserFlags.instance.setEmailLogin(false);
    }

    public static void showTwitterLogin() {
        UserFlags.instance.setTwitterLogin(true);
    }

    /**
     * Counterpart of showTwitterLogin: sets the Twitter flag to false.
     */
    public static void hideLTwitterLogin() {
        UserFlags.instance.setTwitterLogin(false);
    }

}

package com.torrora.android.sdk;

import com.account.verify.UserFlags;

/**
 * Each login way is one numbered UserFlags flag: Facebook first, Line second, guest third, Google
 * fourth, email fifth, Twitter sixth. show sets the flag true and hide sets it false.
 */
public class LoginWayManager {

    public static void showFacebookLogin() {
        UserFlags.instance.setFirstFlag(true);
    }

    public static void hideFacebookLogin() {
        UserFlags.instance.setFirstFlag(false);
    }

    public static void showLineLogin() {
        UserFlags.instance.setSecondFlag(true);
    }

    public static void hideLineLogin() {
        UserFlags.instance.setSecondFlag(false);
    }

    public static void showGuestLogin() {
        UserFlags.instance.setThirdFlag(true);
    }

    public static void hideGuestLogin() {
        UserFlags.instance.setThirdFlag(false);
    }

    public static void showGoogleLogin() {
        UserFlags.instance.setFourthFlag(true);
    }

    public static void hideGoogleLogin() {
        UserFlags.instance.setFourthFlag(false);
    }

    public static void showEmailLogin() {
        UserFlags.instance.setFifthFlag(true);
    }

    public static void hideEmailLogin() {
        UserFlags.instance.setFifthFlag(false);
    }

    public static void showTwitterLogin() {
        UserFlags.instance.setSixthFlag(true);
    }

    public static void hideLTwitterLogin() {
        UserFlags.instance.setSixthFlag(false);
    }

}

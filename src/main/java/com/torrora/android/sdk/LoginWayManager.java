package com.torrora.android.sdk;

import com.account.verify.LoginFlags;

/**
 * Each login way is one numbered LoginFlags flag: Facebook first, Line second, guest third, Google
 * fourth, email fifth, Twitter sixth. show sets the flag true and hide sets it false.
 */
public class LoginWayManager {

    public static void showFacebookLogin() {
        LoginFlags.INSTANCE.setFirstFlag(true);
    }

    public static void hideFacebookLogin() {
        LoginFlags.INSTANCE.setFirstFlag(false);
    }

    public static void showLineLogin() {
        LoginFlags.INSTANCE.setSecondFlag(true);
    }

    public static void hideLineLogin() {
        LoginFlags.INSTANCE.setSecondFlag(false);
    }

    public static void showGuestLogin() {
        LoginFlags.INSTANCE.setThirdFlag(true);
    }

    public static void hideGuestLogin() {
        LoginFlags.INSTANCE.setThirdFlag(false);
    }

    public static void showGoogleLogin() {
        LoginFlags.INSTANCE.setFourthFlag(true);
    }

    public static void hideGoogleLogin() {
        LoginFlags.INSTANCE.setFourthFlag(false);
    }

    public static void showEmailLogin() {
        LoginFlags.INSTANCE.setFifthFlag(true);
    }

    public static void hideEmailLogin() {
        LoginFlags.INSTANCE.setFifthFlag(false);
    }

    public static void showTwitterLogin() {
        LoginFlags.INSTANCE.setSixthFlag(true);
    }

    public static void hideLTwitterLogin() {
        LoginFlags.INSTANCE.setSixthFlag(false);
    }

}

/*
 * Signs out of the third-party login named by an openType string. logout dispatches on the code to
 * the matching helper, and each helper gets a callback that only logs on success. "32" clears
 * WebView cookies instead and "33" only logs. Unknown codes do nothing, and any exception is
 * logged rather than thrown.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.util.Log;
import android.webkit.CookieManager;

public final class ThirdLoginHelper {
    public static final ThirdLoginHelper INSTANCE = new ThirdLoginHelper();

    private ThirdLoginHelper() {
    }

    public final void logout(Activity activity, String openType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(openType, "openType");
        try {
            Log.d("GSThirdLoginHelper", "thirdLogout openType " + openType);
            // Switching on String.hashCode and then calling equals guards against hash collisions.
            // A single character hashes to its char code ('6' is 54), and a two-character code to
            // 31*first+second, so "10" is 49*31+48 = 1567.
            switch (openType.hashCode()) {
                case 54:
                    if (openType.equals("6")) {
                        // FacebookLoginHelper, NaverLoginHelper and TwitterLoginHelper are created
                        // fresh on each call, and each is given its listener before logout runs.
                        FacebookLoginHelper helper = new FacebookLoginHelper();
                        helper.setListener(new FacebookLogoutCallback());
                        helper.logout();
                        break;
                    }
                    break;
                case 56:
                    if (openType.equals("8")) {
                        // Delegates to GoogleLoginManager.signOut, whose task completion calls
                        // GoogleLogoutCallback.onSuccess.
                        GoogleLoginManager.INSTANCE.signOut(activity, new GoogleLogoutCallback());
                        break;
                    }
                    break;
                case 57:
                    if (openType.equals("9")) {
                        NaverLoginHelper naverHelper = new NaverLoginHelper();
                        naverHelper.setListener(new NaverLogoutCallback());
                        naverHelper.logout(activity);
                        break;
                    }
                    break;
                case 1567:
                    if (openType.equals("10")) {
                        TwitterLoginHelper twitterHelper = new TwitterLoginHelper();
                        twitterHelper.setListener(new TwitterLogoutCallback());
                        twitterHelper.logout();
                        break;
                    }
                    break;
                case 1568:
                    if (openType.equals("11")) {
                        LineLoginManager lineManager = new LineLoginManager();
                        // LineLoginManager gets the activity and callback through initialize
                        // before logout, since its logout takes no arguments.
                        lineManager.initialize(activity, new LineLogoutCallback());
                        lineManager.logout();
                        break;
                    }
                    break;
                case 1602:
                    if (openType.equals("24")) {
                        QooLoginManager.INSTANCE.logout(activity, new QooLogoutCallback());
                        break;
                    }
                    break;
                case 1631:
                    if (openType.equals("32")) {
                        // removeAllCookies with a null callback clears every WebView cookie
                        // without waiting for a result, and flush writes the change to persistent
                        // storage.
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookies(null);
                        cookieManager.flush();
                        break;
                    }
                    break;
                case 1632:
                    if (openType.equals("33")) {
                        // No sign-out work happens for this type beyond the log line.
                        Log.d("GSThirdLoginHelper", "epic logout");
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure in any helper ends up here and is only logged at warn level; callers never
            // see an exception.
            Log.w("GSThirdLoginHelper", "logout exception " + e.getMessage());
        }
    }

    /**
     * Each logout callback overrides only onSuccess, to log which sign-out finished; every other
     * LoginListenerAdapter method keeps its inherited behavior.
     */
    public static final class FacebookLogoutCallback extends LoginListenerAdapter {
        FacebookLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "Facebook logout");
        }
    }

    public static final class NaverLogoutCallback extends LoginListenerAdapter {
        NaverLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "naver logout");
        }
    }

    public static final class TwitterLogoutCallback extends LoginListenerAdapter {
        TwitterLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "twitter logout");
        }
    }

    public static final class LineLogoutCallback extends LoginListenerAdapter {
        LineLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "line logout");
        }
    }

    public static final class QooLogoutCallback extends LoginListenerAdapter {
        QooLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "qoo logout");
        }
    }

    public static final class GoogleLogoutCallback extends LoginListenerAdapter {
        GoogleLogoutCallback() {
        }

        @Override
        public void onSuccess() {
            Log.d("GSThirdLoginHelper", "google logout");
        }
    }

}

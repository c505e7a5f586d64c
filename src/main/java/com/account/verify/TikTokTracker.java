/*
 * Sets up the TikTok Business SDK from manifest metadata and forwards login, registration,
 * identity and logout events to it. init must run first. Every other method checks the static
 * initialized flag and does nothing until init has completed with both a package name and an app
 * id present and the SDK on the classpath.
 */
package com.account.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.EventName;

public final class TikTokTracker {
    private static boolean initialized = false;

    public static final TikTokTracker INSTANCE = new TikTokTracker();

    public final void init(Activity activity) {
            String packageName = MetaDataReader.getString(activity, "TIKTOK_PACKAGE_NAME");
            String token = MetaDataReader.getString(activity, "TIKTOK_APP_ID");
            boolean disableAutoTrack = MetaDataReader.getBoolean(activity, "TT_DISABLE_AUTO_IAP");
            boolean devMode = MetaDataReader.getBoolean(activity, "TT_DEBUG");

            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(token)) {
                try {
                    // A missing SDK class ends init without setting the flag.
                    Class.forName("com.tiktok.TikTokBusinessSdk");
                } catch (Exception e) {
                    return;
                }

                Log.d("GSTikTokEvent", "init " + token + " " + packageName);

                // The package-name metadata value goes to setAppId, and the trimmed token goes to
                // setTTAppId.
                TikTokBusinessSdk.TTConfig config = new TikTokBusinessSdk.TTConfig(activity.getApplicationContext())
                        .setAppId(packageName);
                // The first two characters of the metadata value are dropped before use: a value
                // "ab1234" becomes "1234".
                String ttAppId = token.substring(2);
                token = ttAppId;
                config = config.setTTAppId(token);
                // Automatic in-app purchase tracking is on unless TT_DISABLE_AUTO_IAP is true.
                if (!disableAutoTrack) {
                    config.enableAutoIapTrack();
                }

                if (devMode) {
                    config.openDebugMode().setLogLevel(TikTokBusinessSdk.LogLevel.INFO);
                }

                TikTokBusinessSdk.initializeSdk(config);
                TikTokBusinessSdk.startTrack();
                // Set only after initializeSdk and startTrack return, so an exception from either
                // leaves every tracking call disabled.
                initialized = true;
                Log.d("GSTikTokEvent", "init finish");
            }

        }

    public final void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        if (!initialized) {
            return;
        }

        TikTokBusinessSdk.identify(externalId, externalUserName, phoneNumber, email);
    }

    public final void logout() {
        if (!initialized) {
            return;
        }

        TikTokBusinessSdk.logout();
    }

    public final void trackEvent(EventName event) {
        if (!initialized) {
            return;
        }

        TikTokBusinessSdk.trackTTEvent(event);
    }

    public void onRegister(String uid, String userName, String openType) {
        if (!initialized) {
            return;
        }

        // Only the event is sent; uid, name and open type are not used.
        trackEvent(EventName.REGISTRATION);
        Log.d("GSTikTokEvent", "register");
    }

    public void onLogin(String uid, String userName, String openType) {
        if (!initialized) {
            return;
        }

        trackEvent(EventName.LOGIN);
        // After the login event, the user is identified by uid and name with empty phone and
        // email.
        identify(uid, userName, "", "");
        Log.d("GSTikTokEvent", "identify");
    }

    private TikTokTracker() {
    }
}

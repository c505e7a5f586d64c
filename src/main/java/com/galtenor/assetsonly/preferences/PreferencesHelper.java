/*
 * Each method opens the named file in private mode and does exactly one read or one write. Writes
 * use apply, so they return before the data reaches disk, yet later reads in the same process see
 * them at once. No preferences object is kept between calls.
 */
package com.galtenor.assetsonly.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name. The files (lebian_module_gameinfo, lebian_module_prompt,
 * lebian_module_global_settings, lebian_module_userinfo, keystore_attestation) are shared with
 * the runtime module.
 */
public class PreferencesHelper {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    /**
     * Removing an absent key changes nothing; later reads return the caller's default.
     */
    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}

/*
 * Wraps Context.getSharedPreferences in private mode. The generic getters, putPref and removePref
 * take a file name and a key. The SDK's own agreement flag, pre-registration flag and last-login
 * JSON live under fixed keys in FILE. Writes use apply(), so a read right after sees the new value
 * while the disk write happens later.
 */
package com.account.verify;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SharedPreferences by file name and key, plus the SDK's own entries: whether the terms were
 * agreed, the pre-registration flag and the last-login JSON.
 */
public final class AgreementPrefs {
    /**
     * The file shared by isAgreed, setAgreed, shouldPreregister, load and save.
     */
    private static final String FILE = "gs_common_prefs";

    private AgreementPrefs() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean isAgreed(Context context) {
        return getBoolean(context, FILE, "agreement_agreed", false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        putPref(context, FILE, "agreement_agreed", agreed);
    }

    /**
     * False when the key was never stored. Nothing in this class sets it except a putPref call
     * with this file and key.
     */
    public static boolean shouldPreregister(Context context) {
        return getBoolean(context, FILE, "pre_register", false);
    }

    public static String load(Context context) {
        return getPref(context, FILE, "last_login", "");
    }

    public static void save(Context context, String lastLoginJson) {
        putPref(context, FILE, "last_login", lastLoginJson);
    }

    public static String getPref(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    /** A copy, so the caller may change it and put it back. */
    public static Set<String> getPref(Context context, String file, String key, Set<String> defaultValue) {
        // Reads with a null default so that a missing key can be told apart. The caller's default
        // is then returned as it is, not copied.
        Set<String> set = prefs(context, file).getStringSet(key, null);
        // The copy matters because a set returned by SharedPreferences must not be modified in
        // place.
        return set == null ? defaultValue : new LinkedHashSet<>(set);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return prefs(context, file).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    /** Stores a String, Boolean, Integer or a Set of Strings. */
    @SuppressWarnings("unchecked")
    public static void putPref(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        // Boolean, Integer and Set are checked in that order. Any other value, such as a Long or a
        // Float, is stored as its toString() text.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Set) {
            // The Set is assumed to hold Strings. The cast is not checked.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // A null value goes through putString, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void removePref(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }
}

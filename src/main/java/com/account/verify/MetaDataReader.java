package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torrora.android.sdk.SDKImpl;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the application's manifest meta-data (the SDK's settings) and a few device facts. A
 * missing key reads as "", false or the given default.
 */
public final class MetaDataReader {
    /** Countries of the European Economic Area, where the DMA consent screens apply. */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private MetaDataReader() {
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(Context context, String key) {
        Bundle metaData = context == null ? null : metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key) {
        return Boolean.parseBoolean(getString(context, key));
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(context, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Throws when the application has no meta-data at all, so a sign-in can report it. */
    public static void checkMetaData(Activity activity) {
        if (metaData(activity) == null) {
            throw new IllegalStateException("no meta-data in the application's manifest");
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the server expects passwords and signatures. */
    public static String toMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The language the game chose (LanguageUtil.setAppLanguage), else the device's, as a tag like "zh-TW". */
    public static String getLanguage() {
        Context context = SDKImpl.getInstance().getContext();
        String chosen = context == null ? "" : AgreementPrefs.getPref(context, "gs_common_prefs", "app_language", "");
        return chosen.isEmpty() ? Locale.getDefault().toLanguageTag() : chosen;
    }

    public static String getCurrentVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isCountrySupported(String countryCode) {
        return countryCode != null && EEA_COUNTRIES.contains(countryCode.toUpperCase(Locale.ROOT));
    }
}

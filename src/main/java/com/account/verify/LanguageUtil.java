/*
 * Stores a chosen app language and applies locales in two ways depending on API level.
 * setAppLanguage saves any non-empty tag to preferences and, on API 33 and above, hands it to
 * LocaleManager as the app's locale list. On older versions, refreshResources instead sets the
 * default Locale and updates the resources' configuration from the language that MetaDataReader
 * reports.
 */
package com.account.verify;

import android.app.LocaleManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public final class LanguageUtil {
    public static final LanguageUtil INSTANCE = new LanguageUtil();

    private LanguageUtil() {}

    // 设置语言
    public static void setAppLanguage(Context context, String language) {
        Log.d("GSLanguageUtil", "setAppLanguage: language = " + language);
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // The language is saved before the version check, so it is stored on every API level, even
        // where no locale is applied here.
        INSTANCE.saveLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleManager languageManager = context.getSystemService(LocaleManager.class);
            languageManager.setApplicationLocales(LocaleList.forLanguageTags(language));
        }
    }

    private void updateResources(Context context) {
        if (context == null) {
            return;
        }

        String language = MetaDataReader.getLanguage();
        Log.d("GSLanguageUtil", "updateResources: language = " + language);

        Locale locale = new Locale(language);
        String normalizedLanguage = language.toLowerCase(Locale.ROOT);
        // Lowercasing lets both "zh-TW" and "zh-tw" match. "zh-MO" becomes Locale zh_HK, while an
        // unmatched tag such as "en" keeps the Locale built from the whole string.
        switch (normalizedLanguage) {
            case "zh-cn":
                locale = Locale.CHINA;
                break;
            case "zh-hk":
            case "zh-mo":
                locale = new Locale("zh", "HK");
                break;
            case "zh-tw":
                locale = Locale.TAIWAN;
                break;
            default:
                break;
        }

        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(
                configuration, context.getResources().getDisplayMetrics());
        context.createConfigurationContext(configuration);
    }

    // 仅遗留 Android 12 或更低版本同步使用
    public static void refreshResources(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            INSTANCE.updateResources(context);
        }
    }

    // 持久化
    private void saveLanguage(Context context, String lang) {
        AgreementPrefs.putPref(context, "gs_common_prefs", "app_language", (Object) lang);
    }
}

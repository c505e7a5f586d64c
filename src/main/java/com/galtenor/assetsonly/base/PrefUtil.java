package com.galtenor.assetsonly.base;

import android.content.Context;

import com.galtenor.assetsonly.preferences.PreferencesHelper;

/**
 * Switches kept in the global settings file, which LebianSdk.setGlobalSettingsBoolean writes
 * (all but USE_LEBIAN, which only the runtime module sets).
 */
public class PrefUtil {
    public static boolean getBoolean(Context context, String key, boolean def) {
        return PreferencesHelper.getBoolean(context, "lebian_module_global_settings", key, def);
    }
}

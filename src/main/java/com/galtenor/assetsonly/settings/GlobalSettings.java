package com.galtenor.assetsonly.settings;

import android.content.Context;

import com.galtenor.assetsonly.base.BaseComponent;
import com.galtenor.assetsonly.base.PrefUtil;

/**
 * The "GlobalSettings" component: reads its switches from the global settings file.
 */
public class GlobalSettings extends BaseComponent {
    private Context context;

    public GlobalSettings(Context context) {
        this.context = context;
    }

    public boolean isUseLebian() {
        return PrefUtil.getBoolean(context, "USE_LEBIAN", true);
    }

    /**
     * Streaming (play while downloading) is off until the host turns USE_STREAM on.
     */
    public boolean isUseStream() {
        return PrefUtil.getBoolean(context, "USE_STREAM", false);
    }

    public boolean isAutoVerifyEnabled() {
        return PrefUtil.getBoolean(context, "enable_auto_verify", true);
    }
}

package com.galtenor.assetsonly.util;

import android.os.Build;

public class DeviceUtil {
    /**
     * Before Android 10 an app may start activities from the background.
     */
    public static boolean isCompatible() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}

/*
 * Starts activity intents from a stored context, first through IntentUtil.tryStart and otherwise
 * with a direct context.startActivity. A lazily created singleton holds the first context,
 * although the public constructor also allows separate instances.
 */
package com.galtenor.assetsonly.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.assetsonly.util.DeviceUtil;
import com.galtenor.assetsonly.util.IntentUtil;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IntentLauncher {

    private static volatile IntentLauncher instance;
    private Context context;
    private Handler handler;

    private boolean huaweiFallback;

    public IntentLauncher(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        // True only when the manufacturer is HUAWEI (ignoring case) and DeviceUtil.isCompatible
        // returns false.
        huaweiFallback = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !DeviceUtil.isCompatible();
    }

    public static IntentLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (IntentLauncher.class) {
                if (instance == null) {
                    instance = new IntentLauncher(context);
                }
            }
        }
        return instance;
    }

    /**
     * When tryStart returns false, startActivity is called directly; a non-Activity context then
     * needs FLAG_ACTIVITY_NEW_TASK on the intent or Android throws.
     */
    public void launchIntent(Intent intent) {
        if (IntentUtil.tryStart(context, intent, BaseUtil.isPermitted(context))) {
            return;
        }
        context.startActivity(intent);
    }
}

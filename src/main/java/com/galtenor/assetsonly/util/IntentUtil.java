package com.galtenor.assetsonly.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtenor.assetsonly.base.ForwardActivity;
import com.galtenor.assetsonly.base.SdkLoader;

import java.lang.reflect.Method;

public class IntentUtil {

    /**
     * True in the runtime module's own ":op" process, where queries are not started again.
     */
    public static boolean isRunningInOp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && Application.getProcessName().endsWith(":op");
    }

    /**
     * True once the runtime module has a hot update in place (it reports a hot resource path).
     */
    public static boolean isAfterUpdate() {
        try {
            Method getHotResPath = Class.forName("com.galtenor.assetsonly.main.LBSdkHelper", false, SdkLoader.MUST_CL)
                    .getDeclaredMethod("getHotResPath");
            getHotResPath.setAccessible(true);
            return getHotResPath.invoke(null) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Starts the intent through ForwardActivity when the user has permitted it. False when it was
     * not started, so the caller can start it itself.
     */
    public static boolean tryStart(Context context, Intent intent, boolean permitted) {
        if (!permitted) {
            return false;
        }
        try {
            Intent forward = new Intent(context, ForwardActivity.class);
            forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            forward.putExtra("method", 1);
            forward.putExtra("param", intent);
            context.startActivity(forward);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

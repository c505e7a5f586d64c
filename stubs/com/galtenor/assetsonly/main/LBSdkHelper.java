// Stand-in for the hot-update runtime module's LBSdkHelper, which the host API reaches by
// reflection: it keeps the callbacks the host registers (a run can read them), answers the
// download speed and hot resource path a run sets, and gives the package info of the running apk.
package com.galtenor.assetsonly.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LBSdkHelper {
    /** Callbacks registered by the host, in order. */
    public static final List<Object> callbacks = new ArrayList<>();
    /** Dialog types the host asked to show. */
    public static final List<Integer> shownDialogs = new ArrayList<>();
    public static volatile long downloadSpeed;
    /** Path of the hot-updated resources; null while no update is in place. */
    public static volatile String hotResPath;

    private static Integer register(Object callback) {
        callbacks.add(callback);
        return callbacks.size();
    }

    static Integer setDialogCallback(Object callback) {
        return register(callback);
    }

    static Integer setNotBwbxMissingResourceCallback(Object callback) {
        return register(callback);
    }

    static Integer setBwbxLowNetSpeedCallback(Object callback) {
        return register(callback);
    }

    static Integer setBwbxNetworkChangeCallback(Object callback) {
        return register(callback);
    }

    static Integer showDialog(int type) {
        shownDialogs.add(type);
        return shownDialogs.size();
    }

    static Long getBwbxDownloadSpeed() {
        return downloadSpeed;
    }

    static String getHotResPath() {
        return hotResPath;
    }

    /** 2: the package info of the running apk, args {Context, flags}. */
    static Object invoke(int code, Object[] args) throws Exception {
        if (code != 2) {
            return null;
        }
        Context context = (Context) args[0];
        return context.getPackageManager().getPackageInfo(context.getPackageName(), (Integer) args[1]);
    }
}

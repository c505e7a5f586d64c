/*
 * Broadcast helpers that register and unregister receivers on the application context, return
 * silently when given null arguments, and keep receivers and sent broadcasts inside this app.
 */
package com.galtenor.assetsonly.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class BroadcastUtil {

    /**
     * Unregistering a receiver that was never registered throws, which is caught and logged. Using
     * the application context matches the context that registerReceiver below uses.
     */
    public static void unregisterReceiver(Context mContext, BroadcastReceiver receiver) {
        if (mContext == null || receiver == null) {
            return;
        }
        Context application = mContext.getApplicationContext();
        try {
            application.unregisterReceiver(receiver);
        } catch (Exception e) {
            com.galtenor.assetsonly.logging.Logger.debug("LBContextCompat", "unregister wrong");
        }
    }

    public static void registerReceiver(Context mContext, BroadcastReceiver receiver, IntentFilter
            intentFilter) {
        if (mContext == null || receiver == null || intentFilter == null) {
            return;
        }
        Context application = mContext.getApplicationContext();
        // From API 33 the flag RECEIVER_NOT_EXPORTED shuts out broadcasts from other apps. A null
        // permission and a null handler mean any sender within reach and delivery on the main
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, intentFilter, null,
                    null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, intentFilter, null, null);
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // setPackage changes the caller's intent so that only receivers in this package get it; no
        // null checks are made here.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/*
 * The static helpers wrap Android system services, shared preferences and MessageDigest and keep
 * no state of their own. The consent flag lives in the lebian_module_global_settings file:
 * allowPermission sets it, and isPrivacyChecked and isPermitted read it with a default of false.
 * An instance holds only a Context and rereads the manifest meta-data on every getter call, so no
 * setting is cached. Several lookups catch exceptions and return null or 0 instead of throwing.
 */
package com.galtenor.assetsonly.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.galtenor.assetsonly.logging.Logger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * Host-side helpers: service starts, consent state, the runtime class loader, network state, file
 * MD5, the top activity; an instance reads the host's settings (server URL root, channel ids) from
 * its manifest meta-data.
 */
public class BaseUtil {
    private Context context;

    private BaseUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance.
     */
    public static BaseUtil getInstance(Context context) {
        return new BaseUtil(context);
    }

    public static void startService(Intent intent, Context context) {
        // Any exception from the start is logged and swallowed, so callers cannot tell whether the
        // service started.
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.warn("BaseUtil", "startService e=" + e);
        }
    }

    /**
     * Privacy is checked once the host has called allowPermission; it is also the permission to
     * read device ids and start activities.
     */
    public static boolean isPrivacyChecked(Context context) {
        return PreferencesHelper.getBoolean(context, "lebian_module_global_settings", "privacy_checked", false);
    }

    public static boolean isPermitted(Context context) {
        return isPrivacyChecked(context);
    }

    public static void allowPermission(Context context) {
        // apply writes to disk later, but a following read in the same process sees the new value
        // at once.
        PreferencesHelper.putBoolean(context, "lebian_module_global_settings", "privacy_checked", true);
    }

    public static ClassLoader getMainClassLoader(Context context) {
        // Called for its side effect: on first use it sets MUST_CL to the context's class loader,
        // so the field is filled before it is read.
        SdkLoader.getInstance(context);
        return SdkLoader.MUST_CL;
    }

    public static ClassLoader getClassLoader(Context context) {
        return getMainClassLoader(context);
    }

    public static boolean isSystemNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null connectivity manager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Downloads stay enabled until the runtime module turns them off (LebianSdk.closeDownload).
     */
    public static boolean isDownloadEnabled(Context context) {
        return PrefUtil.getBoolean(context, "DOWNLOAD_ENABLED", true);
    }

    public static String getFileMd5(String path) {
        // try-with-resources closes the stream on every path; a missing or unreadable file gives
        // null rather than a partial hash.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike getFileMd5, this throws when the digest cannot be made.
     */
    public static String md5(byte[] data) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(data));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // "%02x" keeps leading zeros and treats bytes as unsigned: 0x0a gives "0a" and -1
            // gives "ff", so a 16-byte MD5 becomes 32 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is asked for; any exception, such as a null manager, becomes null.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ComponentName top = tasks.isEmpty() ? null : tasks.get(0).topActivity;
            return top == null ? null : top.getClassName();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppOnTop(Context context) {
        String top = getTopActivityName(context);
        // Matches by package-name prefix: for package a.b, the class a.b.ui.Main counts, but an
        // activity class from another package does not.
        return top != null && top.startsWith(context.getPackageName());
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts, and a process that is not listed gives
                    // false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    private Object getMetaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns the value typed as the manifest parser stored it, for example an
            // Integer for a numeric value.
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Server root for one kind of request ("s": statistics), from meta-data LebianUrlRoot_&lt;kind&gt;,
     * else the common root.
     */
    public String getUrlRoot(String kind) {
        // For example, kind "s" looks up LebianUrlRoot_s and falls back to LebianUrlRoot when that
        // key is absent.
        Object root = getMetaData("LebianUrlRoot_" + kind);
        return root != null ? root.toString() : getUrlRoot();
    }

    /**
     * Server root from meta-data LebianUrlRoot, ending with '/'.
     */
    public String getUrlRoot() {
        // When the key is absent, String.valueOf gives the text "null", not a null reference.
        return String.valueOf(getMetaData("LebianUrlRoot"));
    }

    public int getChannelId() {
        Object chId = getMetaData("MainChId");
        // Only an Integer counts; a value of any other type, or none, gives 0.
        return chId instanceof Integer ? (Integer) chId : 0;
    }

    public String getCpMeta() {
        // An absent key gives the text "null".
        return String.valueOf(getMetaData("ClientChId")).trim();
    }

    public int getVersionCode(String apkPath) {
        // Parses the archive file at the path, not the installed package; an unparsable file gives
        // 0.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    public String getAndroidId(Context context) {
        // Uses the Context passed in, not the instance's own.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

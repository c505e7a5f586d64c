// Stand-in for the hot-update runtime module's BwbxUtil (resource download while playing), which
// the host API reaches by reflection. It reports the download state a run sets, keeps the status
// listeners, records the commands it gets, and for a full-resource download broadcasts the
// progress steps and the result a run sets.
package com.galtenor.assetsonly.main.bwbx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BwbxUtil {
    public static final List<Object> listeners = new ArrayList<>();
    /** Commands received, e.g. "showFirstDialog", "setResExtracting true". */
    public static final List<String> commands = new ArrayList<>();
    public static volatile int downloadStatus;
    public static volatile long currentDlSize;
    public static volatile long totalSize;
    public static volatile String cachePath;
    public static volatile boolean smallPkg;
    public static volatile boolean downloadFinished;
    public static volatile boolean twloadFinished;
    public static volatile int singleFileResult;
    /** Progress values broadcast by downloadFullRes, in order. */
    public static volatile int[] proportions = new int[0];
    /** Result broadcast on com.galtenor.open.action.downloadResInfo; null: never answers. */
    public static volatile Integer fullResResult;

    static void init(Context context, Application application) {
        commands.add("init");
    }

    static Boolean addDownloadStatusListener(Object listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    static Boolean removeDownloadStatusListener(Object listener) {
        return listeners.remove(listener);
    }

    static void downloadFullRes(Context context) {
        downloadFullRes(context, false);
    }

    static void downloadFullRes(Context context, boolean silently) {
        commands.add("downloadFullRes " + silently);
        for (int proportion : proportions) {
            Intent progress = new Intent(context.getPackageName() + ".action.downloadProportionInfo");
            progress.setPackage(context.getPackageName());
            progress.putExtra("proportion", proportion);
            context.sendBroadcast(progress);
        }
        if (fullResResult != null) {
            Intent result = new Intent("com.galtenor.open.action.downloadResInfo");
            result.setPackage(context.getPackageName());
            result.putExtra("result", fullResResult);
            context.sendBroadcast(result);
        }
    }

    /** Closing (true) or opening downloads is kept where the host API reads it. */
    static void downloadAllControl(Context context, boolean close) {
        context.getSharedPreferences("lebian_module_global_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("DOWNLOAD_ENABLED", !close).apply();
    }

    static Integer singleFileDownload(String name) {
        commands.add("singleFileDownload " + name);
        return singleFileResult;
    }

    static void setResExtracting(boolean extracting) {
        commands.add("setResExtracting " + extracting);
    }

    static void setShowProgressImmediately(boolean show) {
        commands.add("setShowProgressImmediately " + show);
    }

    static void showFirstDialog() {
        commands.add("showFirstDialog");
    }

    static void showDownloadRemainingRes(Context context) {
        commands.add("showDownloadRemainingRes");
    }

    static Integer getDownloadStatus() {
        return downloadStatus;
    }

    static Long getCurrentDlSize() {
        return currentDlSize;
    }

    static Long getTotalSize(boolean actual) {
        return totalSize;
    }

    static String getCurrCachePath() {
        return cachePath;
    }

    static Boolean isSmallPkg() {
        return smallPkg;
    }

    static Boolean isDownloadFinished(Context context) {
        return downloadFinished;
    }

    static Boolean isTwloadFinished(Context context) {
        return twloadFinished;
    }
}

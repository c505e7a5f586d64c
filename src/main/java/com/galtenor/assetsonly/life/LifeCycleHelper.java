/*
 * Keeps activity lifecycle states in a content provider so any process can ask which activity is
 * in front, and falls back to BaseUtil's top-activity lookup when the provider path is off.
 * getInstance builds the single instance, which turns the provider path on only when the
 * "DONT_USE_ACTIVITY_TASK" preference is set and the host package declares the provider, and
 * stores two content URIs. checkDisableLifeCycle can then switch the path off, and
 * registerLifeCycle sends each activity's state as a row through setActivityStatus. The static
 * queries read the "item", "first" and "lbmain" URIs and compare the lifecycle codes against the
 * constants below. Every query shares the static mInit flag, and any provider failure clears it
 * for the rest of the process.
 */
package com.galtenor.assetsonly.life;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.PrefUtil;
import com.galtenor.assetsonly.logging.Logger;

import java.io.File;

public class LifeCycleHelper {
    /**
     * Lifecycle codes in callback order, and the queries depend on this order. Codes 1–3 (created,
     * started, resumed) count as visible, and PAUSE counts only when a caller asks for it, so
     * renumbering these changes every answer.
     */
    public static final int CREATE = 1;
    public static final int START = 2;
    public static final int RESUME = 3;
    public static final int PAUSE = 4;
    public static final int STOP = 5;
    public static final int DESTROY = 6;

    /**
     * Path segments appended to the provider authority. "first" says whether the first activity
     * was created, "item" holds one row per activity, and "lbmain" holds one row with the states
     * of three tracked screens.
     */
    public static final String MODULE_FIRST = "first";
    public static final String MODULE_ITEM = "item";
    public static final String MODULE_LBMAIN = "lbmain";

    /**
     * Compared with the provider class names in the host package info to decide whether the
     * provider path may be enabled.
     */
    public static final String PROVIDER_NAME = "com.galtenor.assetsonly.life.LifeCycleContentProvider";
    private static final String TAG = "LifeCycle";
    
    /**
     * The authority is looked up once from the package manager and reused by every URI built
     * afterwards.
     */
    private static String sAuthority = null;

    private Context mContext;
    private ContentResolver mResolver;

    /**
     * Only the constructor sets these. The lbmain queries read mContentUriLBMain, so they reach
     * the provider only after getInstance has run with the path enabled.
     */
    private static Uri mContentUri;
    private static Uri mContentUriLBMain;
    /**
     * Shared switch for the provider path. It is false until the constructor enables it, only the
     * constructor sets it true, and any provider failure clears it.
     */
    private static boolean mInit = false;
    /**
     * Static, so the callbacks are registered at most once per process even if registerLifeCycle
     * is called again.
     */
    private static boolean mHasRegistered = false;
    
    private static LifeCycleHelper instance;


    /**
     * 从主进程中获取 NextChapter、Prompt 或 Assist 界面是否在前台
     */
    public static boolean isLBMainOnTop(Context context) {
        return isLBMainOnTop(context, false);
    }

    /**
     * Reads the lbmain row; if several rows come back, the last one wins. Columns 0, 1 and 2 are
     * the codes of the next-chapter, prompt and assist screens. With includePause false the bound
     * is PAUSE, so codes 1–3 count; with true the bound is STOP, so a paused screen also counts.
     * For example, prompt = 4 gives false by default but true with includePause. With no rows
     * every value stays -1, which never counts.
     */
    public static boolean isLBMainOnTop(Context context, boolean includePause) {
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cr = resolver.query(mContentUriLBMain, null, null, null, null);
                int nextChapter = -1;
                int prompt = -1;
                int assist = -1;
                if (cr != null) {
                    while (cr.moveToNext()) {
                        nextChapter = cr.getInt(0);
                        prompt = cr.getInt(1);
                        assist = cr.getInt(2);
                    }
                    cr.close();
                }
                LogWrapper.log(TAG, "isLBMainOnTop: nc:" + nextChapter + " p:" + prompt + " a:" + assist);
                if (nextChapter > 0 && nextChapter < (includePause ? STOP : PAUSE)) {
                    return true;
                }
                if (prompt > 0 && prompt < (includePause ? STOP : PAUSE)) {
                    return true;
                }
                if (assist > 0 && assist < (includePause ? STOP : PAUSE)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                mInit = false;
            }
        }
        //如果没有配置LifeCycleProvider，则采用原先判断方案
        String component = BaseUtil.getTopActivityName(context);
        // The fallback matches by substring, so "com.galtenor.open.NextChapter" already covers
        // NextChapterNew.
        if (component != null) {
            if (component.contains("com.galtenor.open.NextChapter")
                    || component.contains("com.galtenor.open.NextChapterNew")
                    || component.contains("com.galtenor.open.PromptActivity")
                    || component.contains("com.galtenor.open.NewPromptActivity")) {
                return true;
            }
        }
        return false;
    }


    /**
     * If the preference is unset or the provider is not declared, mResolver and the static URIs
     * stay unset and every query takes its fallback.
     */
    private LifeCycleHelper(Context context) {
        mContext = context;
        mInit = PrefUtil.getBoolean(context, "DONT_USE_ACTIVITY_TASK", false)
                && hasLifeCycleProvider(LBSdkHelper.getHostPackageInfo(context));
        if (mInit) {
            mResolver = context.getContentResolver();
            mContentUri = generateContentUri(context, MODULE_ITEM);
            mContentUriLBMain = generateContentUri(context, MODULE_LBMAIN);
        }
    }

    /**
     * Deletes one process's item rows, passing the pid as the only selection argument with an
     * empty selection string. Does nothing while the provider path is off.
     */
    public static void clearActivityStack(Context context, int pid) {
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(generateContentUri(context, MODULE_ITEM), "", new String[]
                        {String.valueOf(pid)});
            } catch (Exception e) {
                mInit = false;
            }
        }
    }

    /**
     * Walks every item row and keeps the name of the last row whose status is at or below PAUSE,
     * so a paused activity still counts; null means no row matched. It queries even when mInit is
     * false, but a failure still clears it.
     */
    public static String getForegroundTopActivity(Context context) {
        String component = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cr = resolver.query(generateContentUri(context, MODULE_ITEM), null, null, null, null);
            if (cr != null) {
                while (cr.moveToNext()) {
                    TaskItem item = new TaskItem();
                    item.hashCode = cr.getInt(0);
                    item.pid = cr.getInt(1);
                    item.name = cr.getString(2);
                    item.status = cr.getInt(3);
                    if (item.status <= LifeCycleHelper.PAUSE) {
                        component = item.name;
                    }
                    LogWrapper.log(TAG, "getForegroundTopActivity: " + component +
                            " status:" + item.status);
                }
                cr.close();
            }
        } catch (Exception e) {
            mInit = false;
        }
        return component;
    }

    /**
     * Creates the instance lazily with double-checked locking. The context from the first call is
     * kept, and contexts passed later are ignored.
     */
    public static LifeCycleHelper getInstance (Context context) {
        if (instance == null) {
            synchronized (LifeCycleHelper.class) {
                if (instance == null) {
                    instance = new LifeCycleHelper(context);
                }
            }
        }
        return instance;
    }

    private static Uri generateContentUri(Context context, String module) {
        try {
            String scheme = "content://";
            String auth = getAuthority(context);
            Uri uri = Uri.parse(scheme + auth);
            return Uri.withAppendedPath(uri, module);
        } catch (Exception e) {
            LogWrapper.log(TAG, "no provider");
            mInit = false;
            return null;
        }
    }

    /**
     * Synchronized so the cache is written by one thread at a time. It resolves the provider
     * component declared in this package and caches its authority. A failed lookup caches nothing
     * and is rethrown as ProviderNotDefinedException, so the next call tries again.
     */
    private static synchronized String getAuthority(Context context) {
        if (null != sAuthority) {
            return sAuthority;
        }

        try {
            String packageName = context.getPackageName();
            ComponentName name = new ComponentName(packageName, LifeCycleContentProvider.class.getName());
            PackageManager pm = context.getPackageManager();
            ProviderInfo info = pm.getProviderInfo(name, PackageManager.MATCH_DEFAULT_ONLY);
            sAuthority = info.authority;
            return sAuthority;
        } catch (Exception e) {
            e.printStackTrace();
            throw new com.galtenor.assetsonly.exception.ProviderNotDefinedException("LifeCycleProvider should be defined in your AndroidManifest.xml");
        }
    }

    /**
     * Returns the name in the last item row whatever its status, unlike getForegroundTopActivity,
     * which filters by state. With the path off, or after a failure, it returns BaseUtil's top
     * activity name instead.
     */
    public static String getTopActivity(Context context) {
        String name = null;
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cr = resolver.query(generateContentUri(context, MODULE_ITEM), null, null, null, null);
                if (cr != null) {
                    while (cr.moveToNext()) {
                        TaskItem item = new TaskItem();
                        item.hashCode = cr.getInt(0);
                        item.pid = cr.getInt(1);
                        item.name = cr.getString(2);
                        item.status = cr.getInt(3);
                        name = item.name;
                    }
                    cr.close();
                }
            } catch (Exception e) {
                mInit = false;
                name = BaseUtil.getTopActivityName(context);
            }
        } else {
            name = BaseUtil.getTopActivityName(context);
        }
        return name;
    }

    /**
     * True when any declared provider's class name equals PROVIDER_NAME exactly. Null info or an
     * empty provider list gives false.
     */
    private boolean hasLifeCycleProvider(PackageInfo info) {
        if (null != info) {
            ProviderInfo[] providers = info.providers;
            if (null != providers && providers.length != 0) {
                for (ProviderInfo p : providers) {
                    if (PROVIDER_NAME.equals(p.name)) {
                        LogWrapper.log(TAG, "has LifeCycleProvider");
                        return true;
                    }
                }
            }
         }
        return false;
    }

    /**
     * 从主进程中获取助手是否在前台
     */
    public static boolean isAssistOnTop(Context context) {
        // Reads the same lbmain row as isLBMainOnTop, but only column 2, and only codes 1–3 count,
        // so a paused assist screen gives false.
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cr = resolver.query(mContentUriLBMain, null, null, null, null);
                int assist = -1;
                if (cr != null) {
                    while (cr.moveToNext()) {
                        assist = cr.getInt(2);
                    }
                    cr.close();
                }
                LogWrapper.log(TAG, "isAssistOnTop: a:" + assist);
                if (assist > 0 && assist < PAUSE) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                mInit = false;
            }
        }
        //如果没有配置LifeCycleProvider，则采用原先判断方案
        String component = BaseUtil.getTopActivityName(context);
        if (component != null) {
            if (component.contains("com.galtenor.open.AssistActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the last "first" row holds 1 in column 0. A null cursor, no rows or a
     * provider failure give false, and it queries even while mInit is false.
     */
    public static boolean isFirstActivityCreate(Context context) {
        int create = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cr = resolver.query(generateContentUri(context, MODULE_FIRST), null, null, null, null);
            if (cr == null) {
                return false;
            }
            while (cr.moveToNext()) {
                create = cr.getInt(0);
            }
            cr.close();
        } catch (Exception e) {
            mInit = false;
        }
        return create == 1;
    }

    /**
     * With the path on, the app counts as foreground before the first activity is created. For
     * example, a "first" value of 0 returns true without reading the items; otherwise an item at
     * or below PAUSE is needed.
     */
    public static boolean isForeground(Context context) {
        if (mInit) {
            return !LifeCycleHelper.isFirstActivityCreate(context) ||
                    LifeCycleHelper.getForegroundTopActivity(context) != null;
        }
        return BaseUtil.isAppForeground(context);
    }


    /**
     * Reads column 0 of the lbmain row, and only codes 1–3 count. The name fallback matches both
     * next-chapter class names by substring.
     */
    public static boolean isNextChapterOnTop(Context context) {
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cr = resolver.query(mContentUriLBMain, null, null, null, null);
                int nextChapter = -1;
                if (cr != null) {
                    while (cr.moveToNext()) {
                        nextChapter = cr.getInt(0);
                    }
                    cr.close();
                }
                LogWrapper.log(TAG, "isNextChapterOnTop: nc:" + nextChapter);
                if (nextChapter > 0 && nextChapter < PAUSE) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                mInit = false;
            }
        }
        //如果没有配置LifeCycleProvider，则采用原先判断方案
        String component = BaseUtil.getTopActivityName(context);
        if (component != null) {
            if (component.contains("com.galtenor.open.NextChapter")
                    || component.contains("com.galtenor.open.NextChapterNew")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads column 1 of the lbmain row, and only codes 1–3 count. The fallback checks the two
     * prompt activity names.
     */
    public static boolean isPromptOnTop(Context context) {
        if (mInit) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Cursor cr = resolver.query(mContentUriLBMain, null, null, null, null);
                int prompt = -1;
                if (cr != null) {
                    while (cr.moveToNext()) {
                        prompt = cr.getInt(1);
                    }
                    cr.close();
                }
                LogWrapper.log(TAG, "isPromptOnTop: p:" + prompt);
                if (prompt > 0 && prompt < PAUSE) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                mInit = false;
            }
        }
        //如果没有配置LifeCycleProvider，则采用原先判断方案
        String component = BaseUtil.getTopActivityName(context);
        if (component != null) {
            if (component.contains("com.galtenor.open.PromptActivity")
                    || component.contains("com.galtenor.open.NewPromptActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The provider answer comes from getForegroundTopActivity, so a paused activity still counts
     * as top; otherwise BaseUtil decides.
     */
    public static boolean isTopActivity(Context context) {
        if (mInit) {
            return LifeCycleHelper.getForegroundTopActivity(context) != null;
        }
        return BaseUtil.isAppOnTop(context);
    }

    /**
     * 若数据目录下存在 disable_life_cycle 文件，则禁用 LifeCycle
     */
    public void checkDisableLifeCycle() {
        if (mInit) {
            // The flag file is looked up in the cache directory's parent. This check can only
            // switch the path off, never back on.
            File dir = mContext.getCacheDir();
            String parent = dir.getParent();
            File config = new File(parent, "disable_life_cycle");
            mInit = !config.exists();
        }
    }

    /**
     * Returns early when the path is off or the callbacks are already registered. Each callback
     * sends a TaskItem with the activity's identity hash, this pid, its class name and the
     * matching code, so one activity's row moves from CREATE to DESTROY. Call
     * checkDisableLifeCycle first if its flag file should prevent registration.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerLifeCycle(Application application) {
        if (!mInit) {
            return;
        }
        if (mHasRegistered) {
            LogWrapper.log(TAG, "has Registered");
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, CREATE);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityCreated: " + item);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, START);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityStarted: " + item);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, RESUME);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityResumed: " + item);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, PAUSE);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityPaused: " + item);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, STOP);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityStopped: " + item);
            }

            // Saving instance state has no lifecycle code here, so nothing is sent.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String name = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem item = new TaskItem(hashCode, pid, name, DESTROY);
                setActivityStatus(item);
                LogWrapper.log(TAG, "onActivityDestroyed: " + item);
            }
        });

        // Set only after a successful registration, so the early returns above leave it false.
        mHasRegistered = true;
    }

    /**
     * Inserts into the "item" URI with the columns hashcode, pid, name and status. A failure
     * disables the path, so later callbacks stop writing.
     */
    public void setActivityStatus(TaskItem item) {
        if (mInit) {
            try {
                ContentValues values = new ContentValues();
                values.put("hashcode", item.hashCode);
                values.put("pid", item.pid);
                values.put("name", item.name);
                values.put("status", item.status);
                mResolver.insert(mContentUri, values);
            } catch (Exception e) {
                e.printStackTrace();
                mInit = false;
            }
        }
    }

    /**
     * Sends this class's log lines to Logger under the given tag.
     */
    public static class LogWrapper {

        public static void log(String tag, String msg){
            Logger.log(tag, msg);
        }
    }


}

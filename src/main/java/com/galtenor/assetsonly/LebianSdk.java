/*
 * Static entry points that a host app calls to drive an update and resource-download module. Most
 * methods check the "USE_LEBIAN" preference (default true) and SdkLoader.sdkExists, then either
 * forward to BwbxUtilHelper or start the BGService component with an explicit intent that carries
 * "extra.lbsdk.hostintent". queryUpdate, downloadFullRes and getDownloadProportion are
 * asynchronous: each registers a broadcast receiver, limited to this package, that turns an int
 * extra into a callback call. queryUpdate and downloadFullRes also post a timeout Runnable on the
 * main looper, which sends the same broadcast with a negative code. The static context, update
 * callback and proportion receiver are shared, so each call overwrites what the previous call
 * stored.
 */
package com.galtenor.assetsonly;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.assetsonly.base.AppActionReporter;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BroadcastUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.PrefUtil;
import com.galtenor.assetsonly.base.SdkLoader;
import com.galtenor.assetsonly.logging.Logger;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.util.IntentUtil;

import java.lang.reflect.Method;

/**
 * 乐变SDK专用接口
 */
public class LebianSdk {
    public static ClassLoader MUST_CL;
    /**
     * Context used by the timeout Runnables and by downloadReceiver to unregister itself.
     * queryUpdate stores the application context, falling back to the argument. downloadFullRes
     * and getDownloadProportion store their argument as is. Whichever call ran last wins.
     */
    private static Context appContext;
    /**
     * Read by updateReceiver on every broadcast. It is replaced only when queryUpdate gets a
     * non-null callback and the SDK exists, so a call with a null callback keeps the earlier one
     * listening.
     */
    private static IQueryUpdateCallback updateCallback;
    /**
     * Every timeout is posted here on the main looper. removeCallbacks cancels a pending run only
     * because the same Runnable instance is passed each time.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes updateReceiver register at most once. This class sets the flag but never clears it, so
     * the receiver stays registered after the first query with a callback.
     */
    private static boolean updateReceiverRegistered = false;
    /**
     * Receiver from the latest getDownloadProportion call, kept so the next call can unregister it
     * before installing its own.
     */
    private static BroadcastReceiver downloadProportionReceiver;

    /**
     * Single shared receiver for update results. It sees both the real answer and the -4 sent by
     * queryUpdateTimeout, and it passes whichever arrives to the callback held at that moment. A
     * missing "result" extra is reported as 1.
     */
    private static final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateCallback == null) {
                return;
            }
            if (intent.getAction().equals("com.galtenor.open.action.updateInfo")) {
                try {
                    int result = intent.getIntExtra("result", 1);
                    Logger.info("LebianSdk", "updateReceiver result:" + result);
                    updateCallback.onUpdateResult(result);
                    // This cancel runs only after the callback returns normally. If onUpdateResult
                    // throws, the catch below skips it, and the 20 s timeout can still deliver a
                    // -4 later.
                    mainHandler.removeCallbacks(queryUpdateTimeout);
                } catch (Exception e) {
                    Logger.info("LebianSdk", "LBIGNORE updateReceiver onReceive");
                }
            }
        }
    };

    /**
     * Reports a query timeout by broadcast rather than by calling the callback directly, so the -4
     * goes through updateReceiver and reaches the callback held when it fires. If no query ever
     * registered updateReceiver, no receiver in this class picks this broadcast up.
     */
    private static final Runnable queryUpdateTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "queryUpdate timeout");
            Intent intent = new Intent("com.galtenor.open.action.updateInfo");
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("result", -4);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * Sends -7 on the download-result action 10 s after downloadFullRes. Nothing in this class
     * cancels it when a real result arrives. A receiver that already got its result has
     * unregistered itself by then, so only receivers still waiting see the -7.
     */
    private static final Runnable downloadFullResTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadFullRes timeout");
            Intent intent = new Intent("com.galtenor.open.action.downloadResInfo");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("result", -7);
            appContext.sendBroadcast(intent);
        }
    };

    private static final Runnable downloadProportionTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.info("LebianSdk", "downloadProportion timeout");
            Intent intent = new Intent(appContext.getPackageName() + ".action.downloadProportionInfo");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("proportion", -5);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * 以普通模式下载完整资源，不注册回调
     * @param context 上下文
     */
    public static void downloadFullRes(Context context) {
        // Normal (prompting) mode with no callback. The 10 s timeout is still posted, but this
        // call registers no receiver to hear it.
        downloadFullRes(context, false, null);
    }

    /**
     * 作用同{@link #downloadFullRes(Context, boolean, IDownloadFullResCallback)}，不注册回调
     * @param context
     * @param type true表示无提示下载 false表示普通下载
     */
    public static void downloadFullRes(Context context, boolean type) {
        downloadFullRes(context, type, null);
    }

    /**
     * 返回资源总大小
     * @param context 上下文
     * @return 资源总大小
     */
    public static long getTotalSize(Context context) {
        // Defaults to computing the actual size.
        return getTotalSize(context, true);
    }

    /**
     * 作用同{@link #getTotalSize(Context)}，可设置是否计算实际大小
     * @param context
     * @param actual 是否计算实际大小
     * @return 资源总大小
     */
    public static long getTotalSize(Context context, boolean actual) {
        return BwbxUtilHelper.getTotalSize(context, actual);
    }

    /**
     * 方法供宿主调用，向本模块查询版本更新状态，结果通过回调返回
     * @param context 上下文
     * @param queryUpdateCallback queryUpdate回调，为null则不会返回
     * @param channel 查询版本的自定义渠道
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback queryUpdateCallback, String channel) {
        // With a null bundle, no "custParams" extra is added to the service intent.
        queryUpdate(context, queryUpdateCallback, channel, null);
    }

    /**
     * 方法供宿主调用，向本模块查询版本更新状态，结果通过回调返回
     * @param context 上下文
     * @param queryUpdateCallback queryUpdate回调，为null则不会返回
     * @param channel 查询版本的自定义渠道
     * @param bundle 自定义参数，默认null，通过intent extra参数custParams传递
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback queryUpdateCallback, String channel, Bundle bundle) {
        try {
            // When the module is switched off, the method reports the error and answers -3 at
            // once. This happens before appContext is set or any timeout is posted, so no later -4
            // follows.
            boolean useLebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
            if (!useLebian) {
                AppActionReporter.getInstance(context).reportError(-1, "use_lebian关闭了", null);
                if (queryUpdateCallback != null) {
                    queryUpdateCallback.onUpdateResult(-3);
                }
                return;
            }

            // The application context is preferred so that the stored context and the receiver
            // registered below are not tied to an Activity passed in.
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }

            // Remove before posting so repeated calls restart the 20 s window instead of stacking
            // timeouts. The timeout is armed before the early returns below. A silent return leaves
            // it to fire, and its -4 goes to whatever callback updateReceiver holds at that time. A
            // return that answers the callback itself (-2, 2) cancels it.
            mainHandler.removeCallbacks(queryUpdateTimeout);
            mainHandler.postDelayed(queryUpdateTimeout, 20 * 1000);

            if (queryUpdateCallback != null) {
                // The SDK check only happens here when a callback was given. The callback gets -2
                // synchronously, and the timeout just armed is cancelled so no -4 follows.
                boolean sdkExists = SdkLoader.getInstance(appContext).sdkExists();
                if (!sdkExists) {
                    AppActionReporter.getInstance(context).reportError(-1, "SDK未准备好", null);
                    mainHandler.removeCallbacks(queryUpdateTimeout);
                    queryUpdateCallback.onUpdateResult(-2);
                    return;
                }

                // Replacing the stored callback means an earlier caller still waiting stops
                // receiving results. That includes the -4 of a timeout armed for it.
                updateCallback = queryUpdateCallback;

                if (!updateReceiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.galtenor.open.action.updateInfo");
                    BroadcastUtil.registerReceiver(appContext, updateReceiver, intentFilter);
                    updateReceiverRegistered = true;
                }
            }

            // "queryUpdating" is a one-shot flag: it is read and then removed on every call that
            // gets this far. For example, with the flag true and channel null, the call returns
            // silently, and after 20 s the callback receives -4. With a non-null channel the flag
            // is cleared and the query continues.
            boolean updating = PreferencesHelper.getBoolean(appContext, "lebian_module_gameinfo",
                    "queryUpdating", false);
            PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");

            if (channel == null && updating) {
                return;
            }

            // Repeats the SDK check for calls with a null callback, which skipped the block above.
            // Here a missing SDK returns silently and leaves the timeout armed.
            boolean sdkExists = SdkLoader.getInstance(appContext).sdkExists();
            if (!sdkExists) {
                return;
            }

            // When running in op, the result 2 is returned. The timeout is cancelled only when
            // there is a callback to answer; otherwise it stays posted.
            if (IntentUtil.isRunningInOp()) {
                Logger.info("LebianSdk", "running in op, exit");
                if (queryUpdateCallback != null) {
                    mainHandler.removeCallbacks(queryUpdateTimeout);
                    queryUpdateCallback.onUpdateResult(2);
                }
                return;
            }

            try {
                PreferencesHelper.putInt(appContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());

                // Explicit component plus action. "customChannel" may be null. The answer is
                // expected back as an updateInfo broadcast, which updateReceiver hands to the
                // stored callback.
                Intent runBgServiceIntent = new Intent("com.galtenor.open.action.gameverchk");
                runBgServiceIntent.setPackage(appContext.getPackageName());
                runBgServiceIntent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
                runBgServiceIntent.putExtra("extra.lbsdk.hostintent", true);
                runBgServiceIntent.putExtra("queryUpdate", true);
                runBgServiceIntent.putExtra("customChannel", channel);
                if(bundle != null){
                    runBgServiceIntent.putExtra("custParams", bundle);
                }
                BaseUtil.startService(runBgServiceIntent, appContext);
            } catch (Exception e) {
                // A failed startService is only logged. The timeout stays armed, so a registered
                // callback learns of the failure as -4 after 20 s.
                Logger.info("LebianSdk", "startService e=" + e);
            }
        } catch (Exception e) {
            // Any other exception answers -1 directly. A timeout already posted is not removed
            // here, so a -4 can follow through updateReceiver if it is registered.
            Logger.info("LebianSdk", "queryUpdate");
            AppActionReporter.getInstance(context).reportError(-1, null, e);
            if (queryUpdateCallback != null) {
                queryUpdateCallback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * 方法供宿主调用，完成隐私政策和用户协议的相关操作
     * @param application 当前Application
     * @return 隐私检查是否已完成
     */
    @Deprecated
    public static boolean setPrivacyChecked(Application application, Context activity) {
        // Runs the one-argument version first, then reads the privacy state from the second
        // context, which may differ from the application passed in.
        setPrivacyChecked(application);
        return BaseUtil.isPrivacyChecked(activity);
    }

    /**
     * 方法供宿主调用，完成隐私政策和用户协议的相关操作
     * @param application 当前Application
     */
    public static void setPrivacyChecked(Application application) {
        // Prefers the application context and falls back to the base context when it is null.
        Context context = application.getApplicationContext();
        if(context == null) {
            context = application.getBaseContext();
        }
        // The queryUpdate broadcast is sent only when privacy was not yet checked. Granting
        // permissions and attaching LBSdkHelper happen on every call.
        boolean finishLeBuildCheckPrivacy = BaseUtil.isPrivacyChecked(context);
        if(!finishLeBuildCheckPrivacy) {
            Intent intent = new Intent("com.galtenor.open.action.queryUpdate");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        BaseUtil.allowPermission(application);
        LBSdkHelper lbSdkHelper = LBSdkHelper.getInstance(context);
        lbSdkHelper.attachBaseContext(application, context);
    }

    /**
     * 以普通模式调用{@link #downloadFullRes(Context, boolean, IDownloadFullResCallback)}
     * @param context 上下文
     */
    public static void downloadFullRes(Context context, IDownloadFullResCallback callback) {
        downloadFullRes(context, false, callback);
    }

    /**
     * 方法供宿主调用，下载完整资源
     * @param context 上下文
     * @param noPrompt true表示不提示，false表示普通下载
     */
    public static void downloadFullRes(final Context context, boolean noPrompt, final IDownloadFullResCallback callback) {
        Logger.info("LebianSdk", "downloadFullRes context:" + context +
                " noPrompt:" + noPrompt + " cb:" + callback);
        try {
            // The raw context is stored, not the application context. Both downloadFullResTimeout
            // and downloadReceiver's unregister use it.
            appContext = context;

            mainHandler.removeCallbacks(downloadFullResTimeout);
            // Remove-then-post restarts the 10 s window on repeated calls instead of stacking
            // timeouts.
            mainHandler.postDelayed(downloadFullResTimeout, 10 * 1000);

            if (callback != null) {
                // A missing SDK answers -5 at once. The download request below is still made, and
                // the timeout stays posted.
                boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
                if (!sdkExists) {
                    callback.onDownloadResult(-5);
                } else {
                    // Each call registers its own receiver, so several pending callers are each
                    // answered by the next download-result broadcast. A missing "result" extra is
                    // reported as -6.
                    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context receiverContext, Intent intent) {
                            if (intent.getAction().equals("com.galtenor.open.action.downloadResInfo")) {
                                try {
                                    int result = intent.getIntExtra("result", -6);
                                    Logger.info("LebianSdk", "downloadReceiver result:" + result);
                                    callback.onDownloadResult(result);
                                    // Unregistering after the first result limits each callback to
                                    // one answer. If the callback throws, this line is skipped and
                                    // the receiver stays registered for later broadcasts.
                                    BroadcastUtil.unregisterReceiver(appContext, this);
                                } catch (Exception e) {
                                    Logger.info("LebianSdk", "LBIGNORE downloadReceiver onReceive");
                                }
                            }
                        }
                    };

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.galtenor.open.action.downloadResInfo");
                    BroadcastUtil.registerReceiver(context, downloadReceiver, intentFilter);
                }
            }

            // The two helper overloads are chosen by the flag: true uses the overload that takes
            // noPrompt, false uses the one-argument form.
            if(noPrompt) {
                BwbxUtilHelper.downloadFullRes(context, noPrompt);
            } else {
                BwbxUtilHelper.downloadFullRes(context);
            }
        } catch (Exception e) {
            // Any exception before the request is made answers -6. The timeout may already be
            // posted, so a registered receiver can also see -7.
            Logger.info("LebianSdk", "downloadFullRes");
            if (callback != null) {
                callback.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    /**
     * 方法供宿主调用,注册资源下载状态回调
     *
     * @param callback 第三方传入的回调接口监听实例
     * @return  false 表示实例为null或未能加入
     */
    public static boolean addDownloadStatusCallback(IDownloadStatusCallback callback) {
        // A null callback returns false without reaching the helper.
        if(callback == null) {
            return false;
        }
        return BwbxUtilHelper.addDownloadStatusCallback(callback);
    }

    /**
     * 提供宿主查询，是否处于游戏更新后的状态
     * @return 是否处于更新后状态
     */
    public static boolean afterUpdate() {
        return IntentUtil.isAfterUpdate();
    }

    /**
     * 方法供宿主调用，授予权限
     * @param context 上下文
     */
    public static void allowPermission(Context context) {
        Logger.info("LebianSdk", "allowPermission");
        BaseUtil.allowPermission(context);
    }

    /**
     * 方法供宿主调用，取消热更新的下载
     * @param context 上下文
     */
    public static void cancelHotUpdateDownload(Context context) {
        Logger.info("LebianSdk", "cancelHotUpdateDownload");
        // Cancelling starts BGService with "canceldownloading". It returns silently when the SDK
        // is missing or the module is off, and reports no result to the host.
        boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
        if (!sdkExists) {
            return;
        }

        boolean useLebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
        if (!useLebian) {
            return;
        }

        try {
            Intent runBgService = new Intent("com.galtenor.open.action.gameverchk");
            runBgService.setPackage(context.getPackageName());
            runBgService.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            runBgService.putExtra("canceldownloading", true);
            runBgService.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(runBgService, context);
            Logger.info("LebianSdk", "cancelHotUpdateDownload start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 方法供宿主调用，控制关闭下载
     * @param context 上下文
     */
    public static void closeDownload(Context context) {
        // Passing true closes downloading; openDownload passes false through the same helper.
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    /**
     * 方法供宿主调用，关闭立即显示加载动画
     * @param context 上下文
     */
    public static void closeShowLoadAnimImmediately(Context context) {
        // false switches the immediate load animation off; openShowLoadAnimImmediately passes
        // true.
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    /**
     * 返回宿主Apk路径
     * @param context 上下文
     * @return 宿主Apk路径
     */
    public static String getApkPath(Context context) {
        // Looks up LBSdkHelper in the must package through SdkLoader.MUST_CL, without initializing
        // the class, and calls its static getApkPath(Context). Any reflection failure is printed
        // and the method returns null.
        String path = null;
        try {
            Class<?> lbSdkHelperClz =  Class.forName("com.galtenor.assetsonly.must.LBSdkHelper",
                    false, SdkLoader.MUST_CL);
            Method getApkPathMethod = lbSdkHelperClz.getDeclaredMethod("getApkPath", Context.class);
            getApkPathMethod.setAccessible(true);
            path = (String) getApkPathMethod.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取当前下载速度
     * @return 下载速度
     */
    public static long getBwbxDownloadSpeed() {
        return BwbxUtilHelper.getBwbxDownloadSpeed();
    }

    /**
     * 获取当前已下载的大小
     * @param context 上下文
     * @return 已下载大小
     */
    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    /**
     * 方法供宿主调用，获取当前下载进度
     * @param context 上下文
     * @param callback 下载进度回调，为null则不会返回
     */
    public static void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        Logger.info("LebianSdk", "downloadProportion context:" + context + " cb:" + callback);
        try {
            // appContext is updated even when the callback is null. In that case nothing else
            // happens and no receiver is registered.
            appContext = context;

            if (callback != null) {
                // Checks run in a fixed order, each answering once and stopping: module off gives
                // -1, download finished gives 100, SDK missing gives -3, no network or downloading
                // disabled gives -4. Only after all of them is a receiver registered for ongoing
                // progress.
                boolean useLebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
                if (!useLebian) {
                    callback.onDownloadProportion(-1);
                    return;
                }

                // Completion is checked before the SDK, so a finished download reports 100 even
                // when the SDK is absent.
                boolean finished = isDownloadFinished(appContext);
                if (finished) {
                    Logger.info("LebianSdk", "downloadProportion finished");
                    callback.onDownloadProportion(100);
                    return;
                }

                boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
                if (!sdkExists) {
                    callback.onDownloadProportion(-3);
                } else {
                    boolean systemNetAvailable = BaseUtil.isSystemNetAvailable(context);
                    if (!systemNetAvailable || !BaseUtil.isDownloadEnabled(context)) {
                        callback.onDownloadProportion(-4);
                        return;
                    }

                    // The previous call's receiver is unregistered first, so each progress
                    // broadcast reaches only the latest callback.
                    BroadcastUtil.unregisterReceiver(context, downloadProportionReceiver);
                    // The action name is prefixed with the package name rather than using the
                    // fixed com.galtenor.open prefix. The receiver keeps this call's context and
                    // callback.
                    downloadProportionReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context receiverContext, Intent intent) {
                            if (intent.getAction().equals(context.getPackageName() + ".action.downloadProportionInfo")) {
                                try {
                                    int proportion = intent.getIntExtra("proportion", -2);
                                    Logger.info("LebianSdk", "downloadProportionReceiver proportion:" + proportion);
                                    // Unlike downloadReceiver, this receiver does not unregister
                                    // after delivering. It keeps reporting every progress
                                    // broadcast until the next call replaces it. A missing extra
                                    // arrives as -2.
                                    callback.onDownloadProportion(proportion);
                                } catch (Exception e) {
                                    Logger.info("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
                                }
                            }
                        }
                    };

                    IntentFilter downloadProportionFilter = new IntentFilter();
                    downloadProportionFilter.addAction(context.getPackageName() + ".action.downloadProportionInfo");
                    BroadcastUtil.registerReceiver(context, downloadProportionReceiver, downloadProportionFilter);
                }
            }
        } catch (Exception e) {
            Logger.info("LebianSdk", "downloadProportion");
            if (callback != null) {
                // An exception is reported as -2, the same value a broadcast without a
                // "proportion" extra produces.
                callback.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    /**
     * 返回下载状态
     * @return 下载状态
     */
    public static int getDownloadStatus() {
        return BwbxUtilHelper.getDownloadStatus();
    }

    /**
     * 获取宿主当前的Apk的PackageInfo
     * @param context 上下文
     * @return PackageInfo
     */
    public static PackageInfo getHostPackageInfo(Context context) {
        PackageInfo pi = null;
        // Before an update, the info comes from the PackageManager, and a NameNotFoundException
        // leaves it null. After an update, it comes from LBSdkHelper.invoke and is cast to
        // PackageInfo.
        boolean afterUpdate = afterUpdate();
        if (!afterUpdate) {
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            LBSdkHelper lbSdkHelper = LBSdkHelper.getInstance(context);
            pi = (PackageInfo) lbSdkHelper.invoke(2, new Object[]{context, 0});
        }

        return pi;
    }

    /**
     * 返回热更新资源路径
     * @param context 上下文
     * @return 热更新路径
     */
    public static String getNewResPath(Context context) {
        try {
            // Unlike getApkPath, this looks up LBSdkHelper in the main package through
            // BaseUtil.getMainClassLoader and calls its static no-argument getHotResPath. Both a
            // null path and any reflection failure return null.
            Class<?> lbSdkHelperClz = Class.forName("com.galtenor.assetsonly.main.LBSdkHelper",
                    false, BaseUtil.getMainClassLoader(context));
            Method getHotResPathMethod = lbSdkHelperClz.getDeclaredMethod("getHotResPath");
            getHotResPathMethod.setAccessible(true);
            Object path = getHotResPathMethod.invoke(null);
            if (path == null) {
                return null;
            } else {
                return (String) path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 方法供宿主调用，返回资源缓存路径
     * @param context 上下文
     * @return 资源缓存路径
     */
    public static String getResCachePath(Context context) {
        return BwbxUtilHelper.getResCachePath(context);
    }

    /**
     * 方法供宿主调用，返回资源是否下载完成
     * @param context 上下文
     * @return 是否下载完成
     */
    public static boolean isDownloadFinished(Context context) {
        // getDownloadProportion also uses this check to answer 100 early.
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    /**
     * 方法供宿主调用，返回是否为小包
     * @param context 上下文
     * @return true表示是小包
     */
    public static boolean isSmallPkg(Context context) {
        return BwbxUtilHelper.isSmallPkg(context);
    }

    /**
     * 方法供宿主调用，返回Twload是否完成
     * @param context 上下文
     * @return 是否完成
     */
    public static boolean isTwloadFinished(Context context) {
        return BwbxUtilHelper.isTwloadFinished(context);
    }

    /**
     * 方法供宿主调用，控制打开下载
     * @param context 上下文
     */
    public static void openDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    /**
     * Passes true to the same helper that closeShowLoadAnimImmediately calls with false.
     */
    public static void openShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    /**
     * 方法供宿主调用，通知后台服务退出游戏
     * @param context 上下文
     */
    public static void quitGame(Context context) {
        Logger.info("LebianSdk", "quitGame");
        // Same gating as cancelHotUpdateDownload: the SDK is checked first, then USE_LEBIAN, and
        // either failure returns silently.
        boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
        if (!sdkExists) {
            return;
        }

        boolean useLebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
        if (!useLebian) {
            return;
        }

        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));

            //1表示重启游戏；2表示退出游戏
            intent.putExtra("type", 2);
            // Every intent this class sends to BGService carries this flag alongside its action.
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Logger.info("LebianSdk", "quitGame start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 方法供宿主调用，注销资源下载状态回调（详见{@link #addDownloadStatusCallback(IDownloadStatusCallback)}）
     * @param callback 第三方传入的回调接口监听实例
     * @return  false 表示实例为null或未能移除
     */
    public static boolean removeDownloadStatusCallback(IDownloadStatusCallback callback) {
        // A null callback returns false without reaching the helper.
        if(callback == null) {
            return false;
        }

        return BwbxUtilHelper.removeDownloadStatusCallback(callback);
    }

    /**
     * 方法供宿主调用，重启游戏
     * @param context 上下文
     */
    public static void restartGame(Context context) {
        Logger.info("LebianSdk", "restartGame");
        // Same gating and intent as quitGame; only the "type" extra differs.
        boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
        if (!sdkExists) {
            return;
        }

        boolean useLebian = PrefUtil.getBoolean(context, "USE_LEBIAN", true);
        if (!useLebian) {
            return;
        }

        try {
            Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
            intent.setPackage(context.getPackageName());
            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));

            //1表示重启游戏；2表示退出游戏
            intent.putExtra("type", 1);
            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
            Logger.info("LebianSdk", "restartGame start service");
        } catch (Exception e) {
            Logger.warn("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 方法供宿主调用，注册低网速回调
     * @param callback 低网速回调接口
     */
    public static int setBwbxLowNetSpeedCallback(ILowNetSpeedCallback callback) {
        // The int returned by the helper is passed through unchanged.
        return BwbxUtilHelper.setBwbxLowNetSpeedCallback(callback);
    }

    /**
     * 注册网络变化回调
     * @param callback 网络变化回调接口
     */
    public static int setBwbxNetworkChangeCallback(INetworkChangeCallback callback) {
        return BwbxUtilHelper.setBwbxNetworkChangeCallback(callback);
    }

    /**
     * 注册对话框相关回调接口
     * @param callback {@link IDialogCallback}
     */
    public static int setDialogCallback(IDialogCallback callback) {
        return BwbxUtilHelper.setDialogCallback(callback);
    }

    /**
     * 方法供宿主调用，设置全局值，USE_LEBIAN不可设置
     * @param context 上下文
     * @param key 键值对的键
     * @param value 设置值
     */
    public static void setGlobalSettingsBoolean(Context context, String key, boolean value) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);

            // USE_LEBIAN is rejected whatever its letter case, so this setter cannot switch the
            // module off. A null key throws NullPointerException here.
            if(key.equalsIgnoreCase("USE_LEBIAN")) {
                Logger.info("LebianSdk", "setGlobalSettingsBoolean: cant set USE_LEBIAN");
                return;
            }
            PreferencesHelper.putBoolean(context, "lebian_module_global_settings", key, value);
    }

    public static void setGlobalSettingsInt(Context context, String key, int value) {
        Logger.info("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);

            // Unlike the boolean setter, this one rejects no key.
            PreferencesHelper.putInt(context, "lebian_module_global_settings", key, value);
    }

    /**
     * 注册缺失资源回调
     * @param callback {@link IMissingResourceCallback}
     */
    public static int setNotBwbxMissingResourceCallback(IMissingResourceCallback callback) {
        return BwbxUtilHelper.setNotBwbxMissingResourceCallback(callback);
    }

    /**
     * 方法供宿主调用，设置资源是否正在解压
     * @param context 上下文
     * @param isExtracting 是否正在解压
     */
    public static void setResExtracting(Context context, boolean isExtracting) {
        Logger.info("LebianSdk", "setResExtracting context:" + context + " isExtracting:" + isExtracting);
        // The flag is forwarded as given; this class keeps no copy of it.
        BwbxUtilHelper.setResExtracting(context, isExtracting);
    }

    /**
     * 方法供宿主调用，显示对话框
     */
    public static int showDialog(int delay) {
        // delay is forwarded unchanged to the helper.
        return BwbxUtilHelper.showDialog(delay);
    }

    /**
     * 方法供宿主调用，显示剩余资源下载
     * @param context 上下文
     */
    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    /**
     * 方法供宿主调用，显示首次对话框。
     * 
     * @param context Context
     */
    public static void showFirstDialog(Context context) {
        Logger.info("LebianSdk", "showFirstDialog context:" + context);
        BwbxUtilHelper.showFirstDialog(context);
    }

    /**
     * 方法供宿主调用，单个文件下载
     * @param context 上下文
     * @param fileName 具体文件名
     */
    public static int singleFileDownload(Context context, String fileName) {
        // fileName is forwarded unchanged, and the helper's int result is returned.
        return BwbxUtilHelper.singleFileDownload(context, fileName);
    }

    /**
     * 方法供宿主调用，取消当前下载后重新发起二次加载下载
     * @param context 上下文
     */
    public static void twiceLoad(Context context) {
        Logger.info("LebianSdk", "twiceLoad enter");
        // Opt-in: "TWLOAD_API_CONTROL" defaults to false. When the preference is absent, the
        // method does nothing.
        boolean useTwload = PrefUtil.getBoolean(context, "TWLOAD_API_CONTROL", false);
        if (!useTwload) {
            return;
        }

        boolean sdkExists = SdkLoader.getInstance(context).sdkExists();
        if (!sdkExists) {
            return;
        }

        // Without network, or with downloading disabled, the method returns before cancelling
        // anything, so the current download keeps running.
        boolean systemNetAvailable = BaseUtil.isSystemNetAvailable(context);
        if (!systemNetAvailable || !BaseUtil.isDownloadEnabled(context)) {
            return;
        }

        try {
            // The cancel intent is started before the new download intent. If starting it throws,
            // the second intent is never sent.
            Intent cancelIntent = new Intent("com.galtenor.open.action.bwbxdla");
            cancelIntent.setPackage(context.getPackageName());
            cancelIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            cancelIntent.putExtra("cancel", true);
            cancelIntent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(cancelIntent, context);

            Intent downloadIntent = new Intent("com.galtenor.open.action.bwbxdla");
            downloadIntent.setPackage(context.getPackageName());
            downloadIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            // "dlsType" 2 and "downloadingCheck" mark this start as the second-load download
            // request.
            downloadIntent.putExtra("dlsType", 2);
            downloadIntent.putExtra("downloadingCheck", true);
            downloadIntent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(downloadIntent, context);
        } catch (Exception e) {
            Logger.info("LebianSdk", "startService e=" + e);
        }
    }

    /**
     * 方法供宿主调用，发送携带token的验证广播。
     * @param context 上下文
     * @param noticeToken 验证token
     */
    public static void verify(Context context, String noticeToken) {
        // Unlike most methods here, this is not gated on the SDK or USE_LEBIAN. A null token is
        // sent as a null "token" extra.
        Intent intent = new Intent("com.galtenor.open.action.verify");
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", noticeToken);
        context.sendBroadcast(intent);
    }
}

/*
 * Forwards calls to static members of com.galtenor.assetsonly.main.bwbx.BwbxUtil and
 * com.galtenor.assetsonly.main.LBSdkHelper, which are reached only by reflection, so each target
 * is resolved by name at run time. The callback, dialog and speed methods check GlobalSettings
 * first and return -1 or -2 before any lookup. The other methods look up a method or field, make
 * it accessible where needed, and use it with a null receiver, so the target must be static. Those
 * methods catch any exception and return a fixed fallback, and all but the three field readers
 * print the stack trace.
 */
package com.galtenor.assetsonly.base;

import android.app.Application;
import android.content.Context;

import com.galtenor.assetsonly.IDialogCallback;
import com.galtenor.assetsonly.IDownloadStatusCallback;
import com.galtenor.assetsonly.ILowNetSpeedCallback;
import com.galtenor.assetsonly.IMissingResourceCallback;
import com.galtenor.assetsonly.INetworkChangeCallback;
import com.galtenor.assetsonly.LBSdkHelper;
import com.galtenor.assetsonly.reflect.ReflectiveCaller;
import com.galtenor.assetsonly.settings.GlobalSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BwbxUtilHelper {
    private static final String TAG = "BwbxUtilHelper";

    /**
     * Fetches the GlobalSettings component from LBSdkHelper's application on every call, so a
     * change there is seen at once; the cast assumes the component registered under that name is a
     * GlobalSettings.
     */
    private static boolean isUseLebian() {
        return ((GlobalSettings)LBSdkHelper.getApplication().getComponent("GlobalSettings")).isUseLebian();
    }

    /**
     * Same lookup as isUseLebian, reading the stream flag instead.
     */
    private static boolean isUseStream() {
        return ((GlobalSettings)LBSdkHelper.getApplication().getComponent("GlobalSettings")).isUseStream();
    }

    /**
     * The lookup uses the exact parameter type Object, so only addDownloadStatusListener(Object)
     * matches. Returns the target's Boolean, or false if the class or method is missing or the
     * call throws. An exception thrown by the target arrives wrapped in InvocationTargetException
     * and is caught the same way.
     */
    public static boolean addDownloadStatusCallback(IDownloadStatusCallback callback) {
        boolean ret = false;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil").getDeclaredMethod("addDownloadStatusListener", Object.class);
            // getDeclaredMethod also finds non-public methods; setAccessible lets invoke call them
            // without an IllegalAccessException.
            method.setAccessible(true);
            // A null receiver works only for a static method; an instance method throws
            // NullPointerException, which is caught below.
            ret = (Boolean) method.invoke(null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Uses the same false fallback as addDownloadStatusCallback, so false does not distinguish a
     * failed lookup from a target that returned false.
     */
    public static boolean removeDownloadStatusCallback(IDownloadStatusCallback callback) {
        boolean ret = false;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil").getDeclaredMethod("removeDownloadStatusListener", Object.class);
            method.setAccessible(true);
            ret = (Boolean) method.invoke(null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns -1 when GlobalSettings reports Lebian off and -2 when it reports stream off. Lebian
     * is checked first, so with both off the result is -1. Only with both on is setDialogCallback
     * called on the main LBSdkHelper through ReflectiveCaller, and its Integer result is returned.
     */
    public static int setDialogCallback(IDialogCallback callback) {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
                "com.galtenor.assetsonly.main.LBSdkHelper");
        // The Class array declares the parameter as Object, so the callback is passed as Object
        // whatever interface it implements.
        return (Integer) instance.invoke("setDialogCallback", new Class[]{Object.class},
                new Object[]{callback});
    }

    /**
     * Same guards and codes as setDialogCallback; dialogType is boxed into the argument array,
     * with int.class as its declared type.
     */
    public static int showDialog(int dialogType) {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
              "com.galtenor.assetsonly.main.LBSdkHelper");
        return (Integer) instance.invoke("showDialog", new Class[]{int.class},
              new Object[]{dialogType});
    }

    /**
     * Same guards and codes; the callback goes to setNotBwbxMissingResourceCallback declared with
     * an Object parameter.
     */
    public static int setNotBwbxMissingResourceCallback(IMissingResourceCallback callback) {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
                "com.galtenor.assetsonly.main.LBSdkHelper");
        return (Integer) instance.invoke("setNotBwbxMissingResourceCallback", new Class[]{Object.class},
                new Object[]{callback});
    }

    /**
     * Same guards and codes; forwards to setBwbxLowNetSpeedCallback.
     */
    public static int setBwbxLowNetSpeedCallback(ILowNetSpeedCallback callback) {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
                "com.galtenor.assetsonly.main.LBSdkHelper");
        return (Integer) instance.invoke("setBwbxLowNetSpeedCallback", new Class[]{Object.class},
                new Object[]{callback});
    }

    /**
     * Same guards and codes; forwards to setBwbxNetworkChangeCallback.
     */
    public static int setBwbxNetworkChangeCallback(INetworkChangeCallback callback) {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
                "com.galtenor.assetsonly.main.LBSdkHelper");
        return (Integer) instance.invoke("setBwbxNetworkChangeCallback", new Class[]{Object.class},
                new Object[]{callback});
    }

    /**
     * The return type is long, so the guard codes come back as -1L and -2L; callers must tell
     * these apart from a speed value. The no-argument invoke form is used because the target takes
     * no parameters.
     */
    public static long getBwbxDownloadSpeed() {
        if (!isUseLebian()) {
            return -1;
        }
        if (!isUseStream()) {
            return -2;
        }
        ReflectiveCaller instance = new ReflectiveCaller(
                "com.galtenor.assetsonly.main.LBSdkHelper");
        return (Long) instance.invoke("getBwbxDownloadSpeed");
    }



    /**
     * Calls BwbxUtil.singleFileDownload(String) with resName and returns its Integer result, or -1
     * on any failure.
     */
    public static int singleFileDownload(Context context, String resName) {
        int ret = -1;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("singleFileDownload", String.class);
            method.setAccessible(true);
            ret = (Integer) method.invoke(null, resName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns nothing, so a failed lookup or call shows only in the printed stack trace.
     */
    public static void downloadAll(Context context, boolean silently) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("downloadAll", boolean.class);
            method.setAccessible(true);
            method.invoke(null, silently);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike downloadAll, the target also takes the Context, so Context.class comes before
     * boolean.class and the arguments follow that order.
     */
    public static void downloadAllControl(Context context, boolean close) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("downloadAllControl", Context.class, boolean.class);
            method.setAccessible(true);
            method.invoke(null, context, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The looked-up name is getCurrCachePath, and the Context only picks the class loader. Returns
     * null on failure, so callers must handle null.
     */
    public static String getResCachePath(Context context) {
        String ret = null;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("getCurrCachePath");
            method.setAccessible(true);
            ret = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Selects the two-parameter downloadFullRes(Context, boolean) by its parameter list.
     */
    public static void downloadFullRes(Context context, boolean silently) {

        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil",false,BaseUtil.getClassLoader(context))
                    .getDeclaredMethod("downloadFullRes",Context.class,boolean.class);
            method.setAccessible(true);
            method.invoke(null, context, silently);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the one-parameter downloadFullRes(Context); if BwbxUtil lacks that form,
     * NoSuchMethodException is caught and nothing happens.
     */
    public static void downloadFullRes(Context context) {
        try {
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil",false,BaseUtil.getClassLoader(context))
                    .getDeclaredMethod("downloadFullRes",Context.class);
            method.setAccessible(true);
            method.invoke(null, context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to 0, so a failure reads the same as a target status of 0. Like the listener
     * methods, it loads BwbxUtil through this class's loader rather than a Context's.
     */
    public static int getDownloadStatus() {
        int ret = 0;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil").getDeclaredMethod("getDownloadStatus");
            method.setAccessible(true);
            ret = (Integer) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the static BwbxUtil field named name and returns its toString(), or defaultValue on
     * any failure, with nothing printed. There is no setAccessible call, so an inaccessible field
     * raises IllegalAccessException and yields the default. A null value, or an instance field
     * read with a null receiver, throws NullPointerException and also yields the default.
     */
    public static String getString(Context context, String name, String defaultValue) {
        String ret = defaultValue;
        try {
            // 这里通过反射获取成员变量
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredField(name);
            Object value = field.get(null);
            ret = value.toString();
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Returns the target's Long, or -1 on failure.
     */
    public static long getCurrentDlSize(Context context) {
        long ret = -1;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("getCurrentDlSize");
            method.setAccessible(true);
            ret = (Long) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * speedMbps is forwarded unchanged to setDownloadSpeed(int); no unit conversion happens here.
     */
    public static void setDownloadSpeed(Context context, int speedMbps) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("setDownloadSpeed", int.class);
            method.setAccessible(true);
            method.invoke(null, speedMbps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Context only selects the class loader; the target takes no arguments.
     */
    public static void userRetry(Context context) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("userRetry");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userDownload(Context context) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("userDownload");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clickType and status are forwarded in that order; both are int, so swapping them would still
     * match userClick(int, int).
     */
    public static void userClick(Context context, int clickType, int status) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("userClick", int.class, int.class);
            method.setAccessible(true);
            method.invoke(null, clickType, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same argument order rule as userClick, for userAction(int, int).
     */
    public static void userAction(Context context, int action, int status) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("userAction", int.class, int.class);
            method.setAccessible(true);
            method.invoke(null, action, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public static void setResExtracting(Context context, boolean isExtracting) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("setResExtracting", boolean.class);
            method.setAccessible(true);
            method.invoke(null, isExtracting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setShowProgressImmediately(Context context, boolean showImmediately) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("setShowProgressImmediately", boolean.class);
            method.setAccessible(true);
            method.invoke(null, showImmediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showFirstDialog takes no Context, while showDownloadRemainingRes below passes it on.
     */
    public static void showFirstDialog(Context context) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("showFirstDialog");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showDownloadRemainingRes(Context context) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("showDownloadRemainingRes", Context.class);
            method.setAccessible(true);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes both context and application to BwbxUtil.init; the same context also picks the class
     * loader.
     */
    public static void init(Context context, Application application) {
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("init", Context.class, Application.class);
            method.setAccessible(true);
            method.invoke(null, context, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on failure, which reads the same as the target returning false.
     */
    public static boolean isSmallPkg(Context context) {
        boolean ret = false;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false,BaseUtil.getClassLoader(context)).getDeclaredMethod("isSmallPkg");
            method.setAccessible(true);
            ret = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Field.getBoolean accepts only a primitive boolean field. Any other type throws
     * IllegalArgumentException, and defaultValue is returned silently.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        boolean ret = defaultValue;
        try {
            // 这里通过反射获取成员变量
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredField(name);
            ret = field.getBoolean(null);
        } catch (Exception e) {}
        return ret;
    }

    /**
     * Passes the context on to the target; returns false on failure.
     */
    public static boolean isDownloadFinished(Context context) {
        boolean ret = false;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("isDownloadFinished", Context.class);
            method.setAccessible(true);
            ret = (Boolean) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same pattern as isDownloadFinished, for isTwloadFinished(Context).
     */
    public static boolean isTwloadFinished(Context context) {
        boolean ret = false;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("isTwloadFinished", Context.class);
            method.setAccessible(true);
            ret = (Boolean) method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * asTwload is forwarded to getTotalSize(boolean); returns -1 on failure.
     */
    public static long getTotalSize(Context context, boolean asTwload) {
        long ret = -1;
        try {
            // 调用反射接口
            Method method = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredMethod("getTotalSize", boolean.class);
            method.setAccessible(true);
            ret = (Long) method.invoke(null, asTwload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Field.getInt widens byte, short and char fields, so a short field holding 7 returns 7. A
     * long or boolean field throws IllegalArgumentException, and defaultValue is returned.
     */
    public static int getInt(Context context, String name, int defaultValue) {
        int ret = defaultValue;
        try {
            // 这里通过反射获取成员变量
            Field field = Class.forName("com.galtenor.assetsonly.main.bwbx.BwbxUtil", false, BaseUtil.getClassLoader(context)).getDeclaredField(name);
            ret = field.getInt(null);
        } catch (Exception e) {}
        return ret;
    }

}

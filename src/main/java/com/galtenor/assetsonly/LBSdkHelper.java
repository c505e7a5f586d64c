package com.galtenor.assetsonly;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.assetsonly.base.BaseComponent;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.SdkLoader;
import com.galtenor.assetsonly.life.LifeCycleHelper;
import com.galtenor.assetsonly.reflect.ReflectiveCaller;
import com.galtenor.assetsonly.settings.GlobalSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The host side of the runtime module (com.galtenor.assetsonly.main.LBSdkHelper): made when the
 * host attaches the SDK, it holds the module's components by name and hands calls on to it.
 */
public class LBSdkHelper {
    private static LBSdkHelper instance;
    private final Map<String, BaseComponent> components = new HashMap<>();

    private LBSdkHelper(Context context) {
        SdkLoader.getInstance(context);
        components.put("GlobalSettings", new GlobalSettings(context));
    }

    public static synchronized LBSdkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LBSdkHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The helper made by getInstance; null before the host has attached the SDK.
     */
    public static LBSdkHelper getApplication() {
        return instance;
    }

    public Object getComponent(String name) {
        return components.get(name);
    }

    /**
     * Starts the runtime module for the host's Application and tracks the host's activities
     * (LifeCycleHelper, when DONT_USE_ACTIVITY_TASK is set).
     */
    public void attachBaseContext(Application application, Context context) {
        BwbxUtilHelper.init(context, application);
        LifeCycleHelper lifeCycleHelper = LifeCycleHelper.getInstance(context);
        lifeCycleHelper.checkDisableLifeCycle();
        lifeCycleHelper.registerLifeCycle(application);
    }

    /**
     * Hands a numbered request to the runtime module (2: the package info of the running apk,
     * args {Context, flags}).
     */
    public Object invoke(int code, Object[] args) {
        return new ReflectiveCaller("com.galtenor.assetsonly.main.LBSdkHelper")
                .invoke("invoke", new Class[]{int.class, Object[].class}, new Object[]{code, args});
    }

    /**
     * The installed host package with its providers, which LifeCycleHelper looks through.
     */
    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

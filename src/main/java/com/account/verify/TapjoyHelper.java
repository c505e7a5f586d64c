/*
 * Connects the Tapjoy SDK when its class is on the classpath and the manifest metadata carries an
 * SDK key. Connection state and an app-supplied connect listener are kept in static fields.
 * TapjoyConnectListener, handed to Tapjoy.connect, sets the connected flag on success and forwards
 * results to that listener.
 */
package com.account.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tapjoy SDK 辅助类
 * 管理 Tapjoy 的初始化和连接
 */
public final class TapjoyHelper {
    
    /** 是否已连接 */
    private static boolean connected = false;
    
    /** 连接监听器（用于回调） */
    @Nullable
    private static TJConnectListener connectListener = null;
    
    /**
     * The instance exists to call connect; every other member is static.
     */
    public static final TapjoyHelper INSTANCE = new TapjoyHelper();
    
    /** 标记 Tapjoy SDK 是否可用 */
    private static boolean tapjoyAvailable = false;
    
    static {
        // 检查 Tapjoy SDK 是否存在
        try {
            // Runs once when the class loads. If the class is absent, ClassNotFoundException
            // leaves tapjoyAvailable false, and connect then does nothing.
            Class.forName("com.tapjoy.Tapjoy");
            tapjoyAvailable = true;
        } catch (Exception e) {
            tapjoyAvailable = false;
            Log.d("GSTapjoyImpl", "no tapjoy");
        }
    }
    
    /**
     * 连接 Tapjoy SDK
     * 
     * @param activity 当前 Activity
     */
    public final void connect(@NotNull Activity activity) {
        // 获取 Tapjoy SDK Key
        String sdkKey = MetaDataReader.getString(activity, "Tapjoy_SDK_KEY");
        
        // 连接 Tapjoy
        if (tapjoyAvailable && !TextUtils.isEmpty(sdkKey)) {
            // The logging option is added only when this metadata flag is true; otherwise an empty
            // flag table is passed to connect.
            boolean enableLogging = MetaDataReader.getBoolean(activity, "Tapjoy_ENABLE_LOGGING");
            
            Hashtable<String, String> connectFlags = new Hashtable<>();
            if (enableLogging) {
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
            }
            
            Tapjoy.connect(activity.getApplicationContext(), sdkKey, connectFlags, new TapjoyConnectListener());
        }
    }
    
    /**
     * 获取 Tapjoy 连接监听器
     */
    @Nullable
    public static TJConnectListener getConnectListener() {
        return connectListener;
    }
    
    /**
     * 设置连接监听器（游戏的回调）
     */
    public static void setConnectListener(@Nullable TJConnectListener listener) {
        connectListener = listener;
    }

    /**
     * 设置连接状态
     */
    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }
    
    private TapjoyHelper() {
        // 私有构造函数
    }
}

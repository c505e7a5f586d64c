package com.account.verify;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Singleton whose state lives in static fields shared by login and logout. Each login or logout
 * call replaces the listener, so results go to the most recent caller.
 */
public final class QooLoginManager {

    public static final QooLoginManager INSTANCE = new QooLoginManager();

    // 跟踪QooApp SDK是否已初始化
    private static boolean sdkInitialized = false;
    /**
     * Held weakly, so a listener that has been garbage-collected receives nothing and no error is
     * raised.
     */
    private static WeakReference<ResultListener> listenerRef;

    // 用于跟踪登录结果
    private static boolean loginResult = false;

    /**
     * Clears loginResult first. If the QooApp SDK class is missing, the listener hears it through
     * onError.
     */
    public void logout(@NonNull Activity context, @NonNull ResultListener resultListener) {

        // QooApp logout
        listenerRef = new WeakReference(resultListener);
        loginResult = false;

        // Check if QooApp SDK is available
        try {
            // Checks the SDK is on the classpath before touching QooAppOpenSDK, which would
            // otherwise fail with NoClassDefFoundError.
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK");
        } catch (Exception e) {
            Log.w("GSQooLoginManager", "ex " + e.getMessage());
            resultListener.onError("24", e.getMessage());
            return;
        }

        // Initialization runs until one attempt succeeds. The flag is set only in the init success
        // callbacks.
        if (sdkInitialized) {
            // SDK already initialized, directly logout
            QooAppOpenSDK.getInstance().logout(new LogoutCallback(), context);
        } else {
            // SDK not initialized, initialize first then logout
            QooAppOpenSDK.initialize(new InitThenLogoutCallback(context), context);
        }
    }

    public static final class InitThenLogoutCallback implements QooAppCallback {

        final Activity activity;

        public InitThenLogoutCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * If initialization fails during logout, the listener hears it through onError.
         */
        @Override
        public void onError(@NonNull String error) {
            Log.d("GSQooLoginManager", "onError " + error);
            Log.d("GSQooLoginManager", "logout error " + error);
            ResultListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onError("24", error);
            }
        }

        @Override
        public void onSuccess(@NonNull String response) {
            Log.d("GSQooLoginManager", "init onSuccess");
            // Mark SDK as initialized
            sdkInitialized = true;
            // Now logout
            QooAppOpenSDK.getInstance().logout(new LogoutCallback(), activity);
        }
    }

    public static final class LogoutCallback implements QooAppCallback {

        LogoutCallback() {
        }

        /**
         * Logout errors reach the listener through onError.
         */
        @Override
        public void onError(@NonNull String error) {
            Log.w("GSQooLoginManager", "qooAppLogout error " + error);
            ResultListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onError("24", error);
            }
        }

        @Override
        public void onSuccess(@NonNull String s) {
            Log.d("GSQooLoginManager", "qooAppLogout onSuccess");

            // The listener is read when the callback fires, not when the request was made.
            ResultListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    public void login(@NonNull Activity activity, @NonNull final ResultListener resultListener) {
        // Store the listener in a WeakReference
        listenerRef = new WeakReference(resultListener);

        // Check if QooApp SDK is available
        try {
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK");
        } catch (Exception e) {
            Log.w("GSQooLoginManager", "ex " + e.getMessage());
            resultListener.onError("24", e.getMessage());
            return;
        }

        if (sdkInitialized) {
            // SDK already initialized, directly login
            QooAppOpenSDK.getInstance().login(new LoginCallback(), activity);
        } else {
            // SDK not initialized, initialize first then login
            QooAppOpenSDK.initialize(new InitThenLoginCallback(activity), activity);
        }
    }

    public static final class InitThenLoginCallback implements QooAppCallback {
        final Activity activity;

        public InitThenLoginCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * Init failure is reported through onError with the same "24" value used by every result
         * path in this class.
         */
        @Override
        public void onError(@NonNull String error) {
            Log.d("GSQooLoginManager", "onError " + error);
            ResultListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onError("24", error);
            }
        }

        @Override
        public void onSuccess(@NonNull String response) {
            Log.d("GSQooLoginManager", "init onSuccess");
            // Mark SDK as initialized
            sdkInitialized = true;
            // Now login
            QooAppOpenSDK.getInstance().login(new LoginCallback(), activity);
        }
    }

    public static final class LoginCallback implements QooAppCallback {

        LoginCallback() {
        }

        @Override
        public void onSuccess(@NonNull String response) {
            Log.d("GSQooLoginManager", response);
            // Set on any SDK success, even if parsing below then fails.
            loginResult = true;
            try {
                // 使用Java标准JSON处理
                JSONObject jsonObject = new JSONObject(response);
                // A missing or non-object "data" takes the else branch. A missing name or user_id
                // makes getString throw, which reaches the catch and onError.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String name = data.getString("name");
                    String userId = data.getString("user_id");

                    ResultListener listener = listenerRef != null ? listenerRef.get() : null;
                    if (listener != null) {
                        // Passes the literal string "null" and an empty string, not Java null.
                        listener.onUserInfo(userId, name, "null", "", "24");
                    }
                } else {
                    ResultListener listener = listenerRef != null ? listenerRef.get() : null;
                    if (listener != null) {
                        listener.onError("24", "data is null");
                    }
                }
            } catch (Exception e) {
                ResultListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onError("24", e.getMessage());
                }
            }
        }

        @Override
        public void onError(@NonNull String error) {
            Log.w("GSQooLoginManager", error);
            ResultListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onError("24", error);
            }
        }
    }

    /**
     * Use INSTANCE.
     */
    private QooLoginManager() {
    }

    // Getter for listenerRef
    public static WeakReference<ResultListener> getListenerRef() {
        return listenerRef;
    }

    // Setter for sdkInitialized
    public static void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    // Setter for loginResult
    public static void setLoginResult(boolean result) {
        loginResult = result;
    }
}

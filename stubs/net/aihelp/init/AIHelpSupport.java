// Stand-in for AIHelp's AIHelpSupport: init records the app key, domain and app id (Recorder
// "AIHelp") and tells the callback it succeeded, or failed when one of them is empty.
package net.aihelp.init;

import android.content.Context;
import android.text.TextUtils;

import net.aihelp.ui.listener.OnAIHelpInitializedAsyncCallback;

import standin.MainThread;
import standin.Recorder;

public final class AIHelpSupport {
    private static OnAIHelpInitializedAsyncCallback initCallback;

    private AIHelpSupport() {
    }

    public static void setOnAIHelpInitializedAsyncCallback(OnAIHelpInitializedAsyncCallback callback) {
        initCallback = callback;
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        Recorder.record("AIHelp", "init", appKey, domain, appId);
        boolean success = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        OnAIHelpInitializedAsyncCallback callback = initCallback;
        if (callback != null) {
            MainThread.post(() -> callback.onAIHelpInitCompletion(success, success ? "" : "appKey, domain and appId are required"));
        }
    }
}

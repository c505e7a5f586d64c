/*
 * Starts the AIHelp support SDK only when its class can be loaded at runtime, and keeps the result
 * of the asynchronous initialization in a static flag. init registers AIHelpInitCallback before
 * calling AIHelpSupport.init, and the callback reports back through setReady.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;
import android.util.Log;

import net.aihelp.init.AIHelpSupport;

public final class AIHelpHelper {
    public static final AIHelpHelper INSTANCE = new AIHelpHelper();

    private static boolean ready;

    private AIHelpHelper() {
    }

    public final void init(Context context, String appKey, String domain, String appId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(domain, "domain");
        Intrinsics.checkNotNullParameter(appId, "appId");
        // If the class is absent, init logs and returns before any AIHelpSupport call, so no
        // callback is registered and ready stays false.
        boolean hasAIHelp = true;
        try {
            Class.forName("net.aihelp.init.AIHelpSupport");
        } catch (Exception e) {
            hasAIHelp = false;
        }
        if (!hasAIHelp) {
            Log.d("GSAIHelpHelper", "not found AIHelpSupport");
            return;
        }
        AIHelpSupport.setOnAIHelpInitializedAsyncCallback(new AIHelpInitCallback());
        AIHelpSupport.init(context, appKey, domain, appId);
    }

    // Records the result reported by the AIHelp init callback
    static final void setReady(boolean value, String reason) {
        Log.d("GSAIHelpHelper", value + " " + reason);
        ready = value;
    }

}

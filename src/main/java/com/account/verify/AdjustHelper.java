package com.account.verify;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.torrora.android.sdk.AdjustManager;

/**
 * Adjust attribution, started by ThirdPartyInitializer with the app token of the server's init data;
 * the game then hears AdjustManager's init callback.
 */
public final class AdjustHelper {
    private static final AdjustHelper INSTANCE = new AdjustHelper();

    private AdjustHelper() {
    }

    public static AdjustHelper getInstance() {
        return INSTANCE;
    }

    /** isTest starts Adjust in its sandbox environment. */
    public void init(Context context, String appToken, boolean isTest) {
        String environment = isTest ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.initSdk(new AdjustConfig(context.getApplicationContext(), appToken, environment));
        AdjustManager.InitCallback callback = AdjustManager.getInitCallback();
        if (callback != null) {
            callback.onInitFinish();
        }
    }
}

package com.galtenor.assetsonly.base;

import android.content.Context;

import com.galtenor.assetsonly.LebianSdk;

/**
 * Finds the runtime module (com.galtenor.assetsonly.main / .must). Its class loader is made once
 * and kept in MUST_CL, which LebianSdk.MUST_CL shares. The module ships in the host apk, so the
 * host's own class loader is the one that reaches it.
 */
public class SdkLoader {
    public static ClassLoader MUST_CL;
    private static SdkLoader instance;

    public static synchronized SdkLoader getInstance(Context context) {
        if (MUST_CL == null) {
            MUST_CL = LebianSdk.MUST_CL = context.getClassLoader();
        }
        if (instance == null) {
            instance = new SdkLoader();
        }
        return instance;
    }

    /**
     * True when the runtime module's service can be loaded.
     */
    public boolean sdkExists() {
        try {
            Class.forName("com.galtenor.assetsonly.main.BGService", false, MUST_CL);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

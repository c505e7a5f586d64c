/*
 * Holds one process-wide init callback in a static field. Setting it replaces any earlier
 * callback, and the getter returns null until one is set.
 */
package com.torrora.android.sdk;

public class AdjustManager {

    private static InitCallback initCallback;

    public interface InitCallback {
        void onInitFinish();
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback initCallback) {
        AdjustManager.initCallback = initCallback;
    }

}

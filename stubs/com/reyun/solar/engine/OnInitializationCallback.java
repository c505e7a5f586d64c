// Stand-in for SolarEngine's OnInitializationCallback: code 0 is success.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}

// Stand-in for the Naver game SDK's NNGCallbackListener: the lounge opened, closed, or asked the
// game to go to one of its menus.
package com.navercorp.nng.android.sdk;

public interface NNGCallbackListener {
    void onSdkDidLoaded();

    void onSdkDidUnloaded();

    void onCallInGameMenuCode(String moveTo);
}

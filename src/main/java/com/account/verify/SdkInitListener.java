/*
 * Receives the AppLovin SDK's initialization callback and ignores the configuration it is given.
 */
package com.account.verify;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {}
}

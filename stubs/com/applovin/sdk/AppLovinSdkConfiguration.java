// Stand-in for AppLovin's AppLovinSdkConfiguration: what the SDK learnt when it started.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}

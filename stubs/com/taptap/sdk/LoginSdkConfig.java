// Stand-in for TapSDK 3's LoginSdkConfig.
package com.taptap.sdk;

public class LoginSdkConfig {
    public RegionType regionType = RegionType.CN;
}

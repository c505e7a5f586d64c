// Stand-in for TapSDK 3's RegionType: CN (mainland China) or IO (the rest of the world).
package com.taptap.sdk;

public enum RegionType {
    CN, IO
}

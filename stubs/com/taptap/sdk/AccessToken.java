// Stand-in for TapSDK 3's AccessToken: the token and MAC key of a TapTap login.
package com.taptap.sdk;

public class AccessToken {
    public final String access_token;
    public final String mac_key;

    AccessToken(String accessToken, String macKey) {
        this.access_token = accessToken;
        this.mac_key = macKey;
    }
}

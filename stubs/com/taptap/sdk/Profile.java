// Stand-in for TapSDK 3's Profile: the signed-in TapTap user.
package com.taptap.sdk;

public class Profile {
    private final String name;

    Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for TapSDK 3's AccountGlobalError: why a TapTap login failed.
package com.taptap.sdk;

public class AccountGlobalError {
    private final String message;

    AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for TikTok Login Kit's AuthResponse: the authorization code, or the error (-2 = the user
// cancelled).
package com.tiktok.open.sdk.auth;

public final class AuthResponse {
    private final String authCode;
    private final int errorCode;
    private final String errorMsg;

    AuthResponse(String authCode, int errorCode, String errorMsg) {
        this.authCode = authCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

// Stand-in for TikTok Login Kit's AuthRequest.
package com.tiktok.open.sdk.auth;

/**
 * Drops scope and codeVerifier, which the real AuthRequest keeps.
 */
public final class AuthRequest {
    final String clientKey;
    final String redirectUri;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier) {
        this.clientKey = clientKey;
        this.redirectUri = redirectUri;
    }
}

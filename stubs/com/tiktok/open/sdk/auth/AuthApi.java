// Stand-in for TikTok Login Kit's AuthApi: where the kit opens TikTok and TikTok answers at the
// redirect address, authorize opens the stand-in sign-in screen for a result and
// getAuthResponseFromIntent reads that result: the TikTok outcome the run queued in standin.SignIns
// (an account's token is the authorization code the backend exchanges with the code verifier).
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import standin.SignIns;

public final class AuthApi {
    public enum AuthMethod {
        TikTokApp, ChromeTab
    }

    private static final int REQUEST_CODE = 0x7A17;
    private final Activity activity;
    private AuthRequest request;

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    public boolean authorize(AuthRequest request, AuthMethod authMethod) {
        if (request.clientKey == null || request.redirectUri == null) {
            return false;
        }
        this.request = request;
        activity.startActivityForResult(SignIns.signInIntent(activity, SignIns.TIKTOK), REQUEST_CODE);
        return true;
    }

    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUrl) {
        SignIns.Outcome outcome = SignIns.fromResult(intent);
        if (outcome == null || request == null || !request.redirectUri.equals(redirectUrl)) {
            return null;
        }
        if (outcome.isAccount()) {
            return new AuthResponse(outcome.token, 0, null);
        }
        return new AuthResponse(null, outcome.isCancel() ? -2 : -1, outcome.message);
    }
}

// Stand-in for Naver Login's NaverIdLoginSDK (a Kotlin object, INSTANCE from Java): initialize must
// run first; authenticate takes the Naver outcome the run queued in standin.SignIns and calls back on
// the main thread (an account's access token, CLIENT_USER_CANCEL for a cancel, an error's message).
package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import standin.MainThread;
import standin.SignIns;

public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private boolean initialized;
    private String accessToken;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        initialized = true;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("NaverIdLoginSDK.initialize was not called");
        }
        SignIns.Outcome outcome = SignIns.next(SignIns.NAVER);
        MainThread.post(() -> {
            if (outcome.isAccount()) {
                accessToken = outcome.token;
                lastErrorCode = NidOAuthErrorCode.NONE;
                callback.onSuccess();
            } else {
                lastErrorCode = outcome.isCancel() ? NidOAuthErrorCode.CLIENT_USER_CANCEL : NidOAuthErrorCode.ERROR_NO_CATAGORIZED;
                callback.onFailure(outcome.isCancel() ? 0 : outcome.errorCode, outcome.message);
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public void logout() {
        accessToken = null;
        SignIns.signOut(SignIns.NAVER);
    }
}

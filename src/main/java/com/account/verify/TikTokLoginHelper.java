package com.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.tiktok.open.sdk.auth.AuthApi;
import com.tiktok.open.sdk.auth.AuthRequest;
import com.tiktok.open.sdk.auth.AuthResponse;
import com.torrora.android.sdk.base.BaseActivity;

import java.security.SecureRandom;

/**
 * TikTok login (Login Kit) for the screens that start it with login(activity): it answers request
 * code 1024 with RESULT_OK and the authorization code ("Access_Token") and its PKCE code verifier
 * ("Code_Verifier"), which the server exchanges for the TikTok user; RESULT_CANCELED; or a failure
 * with "error". Client key and redirect address are the meta-data TIKTOK_CLIENT_KEY and
 * TIKTOK_REDIRECT_URI.
 */
public final class TikTokLoginHelper extends BaseActivity {
    private AuthApi authApi;
    private String codeVerifier;

    public static void login(Activity activity) {
        activity.startActivityForResult(new Intent(activity, TikTokLoginHelper.class), 1024);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading("");
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        codeVerifier = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        authApi = new AuthApi(this);
        AuthRequest request = new AuthRequest(MetaDataReader.getString(this, "TIKTOK_CLIENT_KEY"), "user.info.basic",
                MetaDataReader.getString(this, "TIKTOK_REDIRECT_URI"), codeVerifier);
        if (!authApi.authorize(request, AuthApi.AuthMethod.TikTokApp)) {
            finishWithFail("TikTok authorization could not start");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthResponse response = authApi.getAuthResponseFromIntent(data, MetaDataReader.getString(this, "TIKTOK_REDIRECT_URI"));
        if (response == null) {
            finishWithFail("no TikTok answer");
        } else if (response.getAuthCode() != null) {
            finishWithOK(new Intent().putExtra("Access_Token", response.getAuthCode()).putExtra("Code_Verifier", codeVerifier));
        } else if (response.getErrorCode() == -2) {
            finishWithCancel();
        } else {
            finishWithFail(response.getErrorMsg());
        }
    }
}

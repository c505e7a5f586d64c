package com.account.verify;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.willowtreeapps.signinwithapplebutton.SignInWithAppleCallback;
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleConfiguration;
import com.willowtreeapps.signinwithapplebutton.SignInWithAppleService;

/**
 * Sign in with Apple (openType "16") through Apple's web sign-in, with the Services ID and return
 * address of the meta-data APPLE_CLIENT_ID and APPLE_REDIRECT_URI. Apple answers with an
 * authorization code only (uid "null"): the server exchanges it for the Apple user. The activity
 * must be a FragmentActivity (the sign-in shows as a dialog).
 */
public final class AppleLoginHelper {
    private AppleLoginHelper() {
    }

    public static void login(Activity activity, LoginListenerAdapter listener) {
        SignInWithAppleConfiguration configuration = new SignInWithAppleConfiguration.Builder()
                .clientId(MetaDataReader.getString(activity, "APPLE_CLIENT_ID"))
                .redirectUri(MetaDataReader.getString(activity, "APPLE_REDIRECT_URI"))
                .scope("name email")
                .build();
        new SignInWithAppleService(((FragmentActivity) activity).getSupportFragmentManager(), "GSAppleLogin", configuration,
                new SignInWithAppleCallback() {
                    @Override
                    public void onSignInWithAppleSuccess(String authorizationCode) {
                        listener.onUserInfo("null", "", authorizationCode, "", "16");
                    }

                    @Override
                    public void onSignInWithAppleFailure(Throwable error) {
                        listener.onError("16", "" + error.getMessage());
                    }

                    @Override
                    public void onSignInWithAppleCancel() {
                        listener.onCancel("16");
                    }
                }).show();
    }
}

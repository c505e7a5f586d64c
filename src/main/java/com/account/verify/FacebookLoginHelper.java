/*
 * Order matters here: setListener must come before login, since the login callbacks call the
 * listener with no null check. login registers its callback on the shared LoginManager before
 * starting the login, and nothing reaches that callback until the host activity forwards its
 * result to onActivityResult.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook login (openType "6"). login opens Facebook's login; its activity result must be handed
 * to onActivityResult. The listener hears onUserInfo(user id, name, access token, "", "6"),
 * onCancel("6") or onError("6", message), and onSuccess after logout.
 */
public final class FacebookLoginHelper {
    /**
     * Links the activity result passed to onActivityResult to the callback registered in login, so
     * one helper instance must handle both calls.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // The current profile can still be null at this point, and then the name is sent
                // as an empty string.
                Profile profile = Profile.getCurrentProfile();
                Log.d("GSFacebookLogin", "login success " + token.getUserId());
                listener.onUserInfo(token.getUserId(), profile == null ? "" : profile.getName(), token.getToken(), "", "6");
            }

            @Override
            public void onCancel() {
                listener.onCancel("6");
            }

            @Override
            public void onError(FacebookException error) {
                // Joining with "" turns a null message into the text "null" instead of passing
                // null on.
                listener.onError("6", "" + error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
        // Only logout checks for a missing listener, so it can run before setListener.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}

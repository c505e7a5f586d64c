// Stand-in for the Facebook SDK's LoginManager: the login opens the stand-in sign-in screen for a
// result (the SDK's login request code); the CallbackManager given to registerCallback turns that
// result into the Facebook outcome the run queued in standin.SignIns (an account, a cancel, an error).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

import standin.SignIns;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callbacks.put(LOGIN_REQUEST_CODE, data -> {
            SignIns.Outcome outcome = SignIns.fromResult(data);
            if (outcome == null || outcome.isCancel()) {
                callback.onCancel();
            } else if (outcome.isAccount()) {
                Profile.setCurrentProfile(new Profile(outcome.name));
                callback.onSuccess(new LoginResult(new AccessToken(outcome.token, outcome.id)));
            } else {
                callback.onError(new FacebookException(outcome.message));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = SignIns.signInIntent(activity, SignIns.FACEBOOK);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        SignIns.signOut(SignIns.FACEBOOK);
        Profile.setCurrentProfile(null);
    }
}

package com.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * X (Twitter) login (openType "10") through Twitter Kit. initialize first; login opens X's
 * authorization, whose activity result must be handed to onActivityResult. The listener hears
 * onUserInfo(user id, user name, token, token secret, "10"), onCancel("10") or
 * onError("10", message), and onSuccess after logout.
 */
public final class TwitterLoginHelper {
    private TwitterAuthClient authClient;
    private ResultListener listener;

    public void initialize(Activity activity, ResultListener listener) {
        setListener(listener);
        Twitter.initialize(activity);
        authClient = new TwitterAuthClient();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void login(Activity activity) {
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                Log.d("GSTwitterLogin", "login success " + session.getUserId());
                listener.onUserInfo(String.valueOf(session.getUserId()), session.getUserName(),
                        session.getAuthToken().token, session.getAuthToken().secret, "10");
            }

            @Override
            public void failure(TwitterException exception) {
                // Twitter Kit reports a cancel as a failed authorization that was canceled.
                String message = "" + exception.getMessage();
                if (message.contains("canceled")) {
                    listener.onCancel("10");
                } else {
                    listener.onError("10", message);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void logout() {
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        if (listener != null) {
            listener.onSuccess();
        }
    }
}

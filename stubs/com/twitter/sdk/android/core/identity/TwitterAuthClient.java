// Stand-in for Twitter Kit's TwitterAuthClient: authorize opens the stand-in sign-in screen for a
// result (the kit's request code); onActivityResult turns it into the X outcome the run queued in
// standin.SignIns (the account id must be numeric, as X user ids are; its secret is the OAuth
// token secret). A cancel fails with the kit's "request was canceled" message.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.SignIns;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(SignIns.signInIntent(activity, SignIns.TWITTER), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        SignIns.Outcome outcome = SignIns.fromResult(data);
        if (outcome == null || outcome.isCancel()) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if (outcome.isAccount()) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(outcome.token, outcome.secret), Long.parseLong(outcome.id), outcome.name);
            pending.success(new Result<>(session));
        } else {
            pending.failure(new TwitterException(outcome.message));
        }
    }
}

// Stand-in for the LINE SDK's LineLoginApi (4.x two-argument form): the login Intent opens the
// stand-in sign-in screen, which answers with the LINE outcome the run queued in standin.SignIns.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import standin.SignIns;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return SignIns.signInIntent(context, SignIns.LINE);
    }

    /**
     * Unlike the LINE SDK, which logs in through the browser without the LINE app, this stub
     * returns the same Intent as getLoginIntent.
     */
    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId) {
        return getLoginIntent(context, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        SignIns.Outcome outcome = SignIns.fromResult(intent);
        if (outcome == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError(-1, "Callback intent is null"));
        }
        if (outcome.isAccount()) {
            return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(outcome.id, outcome.name),
                    new LineCredential(new LineAccessToken(outcome.token)), new LineApiError(-1, null));
        }
        return new LineLoginResult(outcome.isCancel() ? LineApiResponseCode.CANCEL : LineApiResponseCode.SERVER_ERROR, null, null,
                new LineApiError(outcome.errorCode, outcome.message));
    }
}

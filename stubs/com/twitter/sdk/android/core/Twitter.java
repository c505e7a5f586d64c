// Stand-in for Twitter Kit's Twitter: initialize must run before an authorization client is made.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static Twitter instance;

    private Twitter() {
    }

    public static void initialize(Context context) {
        instance = new Twitter();
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }
}

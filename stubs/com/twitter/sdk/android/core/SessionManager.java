// Stand-in for Twitter Kit's SessionManager: clearing the active session ends the X sign-in in
// standin.SignIns.
package com.twitter.sdk.android.core;

import standin.SignIns;

public final class SessionManager<T> {
    public void clearActiveSession() {
        SignIns.signOut(SignIns.TWITTER);
    }
}

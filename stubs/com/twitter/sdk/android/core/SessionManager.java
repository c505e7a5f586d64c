// Stand-in for Twitter Kit's SessionManager: the active X session, set by an authorization.
package com.twitter.sdk.android.core;

import standin.SignIns;

public final class SessionManager<T> {
    private T active;

    public void setActiveSession(T session) {
        active = session;
    }

    public void clearActiveSession() {
        active = null;
        SignIns.signOut(SignIns.TWITTER);
    }
}

/*
 * Holds nullable Boolean switches for six login ways in static fields, reached through the single
 * instance. Each getter and setter only reads or writes its own field, so values are stored
 * exactly as given. Readers must therefore handle null as well as true and false.
 */
package com.account.verify;

public final class UserFlags {
    public static final UserFlags instance = new UserFlags();

    // The game's switch for each login way (LoginWayManager); null leaves it to the server.
    private static Boolean guestLogin;
    private static Boolean facebookLogin;
    private static Boolean lineLogin;
    private static Boolean googleLogin;
    private static Boolean emailLogin;
    private static Boolean twitterLogin;

    public final Boolean getFacebookLogin() { return facebookLogin; }
    public final Boolean getLineLogin() { return lineLogin; }
    public final Boolean getGuestLogin() { return guestLogin; }

    public final Boolean getGoogleLogin() { return googleLogin; }
    public final Boolean getEmailLogin() { return emailLogin; }

    public final Boolean getTwitterLogin() { return twitterLogin; }

    public final void setFacebookLogin(Boolean b) { facebookLogin = b; }
    public final void setLineLogin(Boolean b) { lineLogin = b; }
    public final void setGuestLogin(Boolean b) { guestLogin = b; }

    public final void setGoogleLogin(Boolean b) { googleLogin = b; }
    public final void setEmailLogin(Boolean b) { emailLogin = b; }

    public final void setTwitterLogin(Boolean b) { twitterLogin = b; }

    /**
     * Private, so instance is the only object of this class; the fields are static and shared
     * across the process either way.
     */
    private UserFlags() {
    }

}

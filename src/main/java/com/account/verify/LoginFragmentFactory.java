package com.account.verify;

/**
 * Makes the email login page a login host shows when the user picks email on its first screen
 * (SdkCallback.onOpenEmailLogin).
 */
public final class LoginFragmentFactory {
    public static final LoginFragmentFactory INSTANCE = new LoginFragmentFactory();

    private LoginFragmentFactory() {
    }

    public BaseWaitingFragment createLoginFragment() {
        return new EmailLoginFragment();
    }
}

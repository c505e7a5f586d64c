// Stand-in for the Sign In with Apple button library's SignInWithAppleCallback.
package com.willowtreeapps.signinwithapplebutton;

public interface SignInWithAppleCallback {
    void onSignInWithAppleSuccess(String authorizationCode);

    void onSignInWithAppleFailure(Throwable error);

    void onSignInWithAppleCancel();
}

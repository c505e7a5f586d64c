// Stand-in for the Sign In with Apple button library's SignInWithAppleConfiguration: the Services ID
// (client id) and return address of Apple's web sign-in.
package com.willowtreeapps.signinwithapplebutton;

public final class SignInWithAppleConfiguration {
    final String clientId;
    final String redirectUri;

    private SignInWithAppleConfiguration(Builder builder) {
        clientId = builder.clientId;
        redirectUri = builder.redirectUri;
    }

    public static final class Builder {
        private String clientId;
        private String redirectUri;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder scope(String scope) {
            return this;
        }

        public SignInWithAppleConfiguration build() {
            return new SignInWithAppleConfiguration(this);
        }
    }
}

// Stand-in for the Kakao SDK's OAuthToken: the tokens of a Kakao login.
package com.kakao.sdk.auth.model

data class OAuthToken(val accessToken: String)

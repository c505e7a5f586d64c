/*
 * Adapts the Kakao SDK login callback, a function of token and error, to a ResultListener. A user
 * cancel goes to onCancel, any other error goes to onError with its message, and a token goes to
 * onUserInfo as its access token. Every listener call passes "31".
 */
package com.account.verify

import android.util.Log
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause

internal class KakaoLoginCallback(private val listener: ResultListener) :
    Function2<OAuthToken?, Throwable?, Unit> {

    private fun onLoginResult(token: OAuthToken?, error: Throwable?) {
        if (error != null) {
            // Only a client-side cancel counts as a cancel. Any other error goes to onError with
            // its message.
            if (error is ClientError && error.reason == ClientErrorCause.Cancelled) {
                // 로그인 취소
                Log.e("GSKaKaoLoginImpl", "Login cancel.")
                listener.onCancel("31")
            } else {
                Log.e("GSKaKaoLoginImpl", "Login failed.", error)
                listener.onError("31", error.message)
            }
        } else if (token != null) {
            // 로그인 성공
            Log.i("GSKaKaoLoginImpl", "Login succeeded.")
            listener.onUserInfo("null", "", token.accessToken, "", "31")
        }
    }

    override fun invoke(token: OAuthToken?, error: Throwable?) {
        onLoginResult(token, error)
    }
}

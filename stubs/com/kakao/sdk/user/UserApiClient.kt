// Stand-in for the Kakao SDK's UserApiClient: both logins take the Kakao outcome the run queued in
// standin.SignIns and call back on the main thread (an account's token, ClientError(Cancelled) for
// a cancel, ClientError(Unknown) for an error). KakaoTalk login is available when KakaoTalk is installed.
package com.kakao.sdk.user

import android.content.Context
import android.content.pm.PackageManager
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import standin.MainThread
import standin.SignIns

class UserApiClient private constructor() {
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.kakao.talk", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) = login(callback)

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) = login(callback)

    private fun login(callback: (OAuthToken?, Throwable?) -> Unit) {
        val outcome = SignIns.next(SignIns.KAKAO)
        MainThread.post {
            when {
                outcome.isAccount -> callback(OAuthToken(outcome.token.orEmpty()), null)
                outcome.isCancel -> callback(null, ClientError(ClientErrorCause.Cancelled, outcome.message))
                else -> callback(null, ClientError(ClientErrorCause.Unknown, outcome.message))
            }
        }
    }

    companion object {
        val instance by lazy { UserApiClient() }
    }
}

/*
 * Sets up the Kakao SDK from the manifest app key and starts a login whose outcome
 * KakaoLoginCallback reports to a ResultListener. init prepares the SDK that login then uses.
 */
package com.account.verify

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.common.util.Utility
import com.kakao.sdk.user.UserApiClient

object KakaoLoginHelper {

    fun init(context: Context){
        val kakaoAppId = MetaDataReader.getString(context, "KAKAO_APPKEY")
        // If the Kakao SDK classes are absent from the build, init returns quietly without
        // touching the SDK.
        try {
            Class.forName("com.kakao.sdk.common.KakaoSdk")
        }catch (e: Exception){
            return
        }
        // A null or empty key skips initialization, so the !! below cannot fail.
        if(!TextUtils.isEmpty(kakaoAppId)){
            KakaoSdk.init(context, kakaoAppId!!)
            Log.d("KaKaoLogin",  "keyHash:"+ Utility.getKeyHash(context))
        }
    }

    fun login(context: Context, listener: ResultListener) {
        val callBack = KakaoLoginCallback(listener)
        // 카카오톡이 설치되어 있으면 카카오톡으로 로그인
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(context)) {
            UserApiClient.instance.loginWithKakaoTalk(context, callback = callBack)
        } else { // 설치되어 있지 않으면 웹브라우저로 로그인
            UserApiClient.instance.loginWithKakaoAccount(context, callback = callBack)
        }
    }

}

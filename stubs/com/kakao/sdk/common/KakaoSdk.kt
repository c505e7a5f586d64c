// Stand-in for the Kakao SDK's KakaoSdk: init keeps the app key (and records it, Recorder "Kakao").
package com.kakao.sdk.common

import android.content.Context
import standin.Recorder

object KakaoSdk {
    lateinit var appKey: String
        private set

    fun init(context: Context, appKey: String) {
        this.appKey = appKey
        Recorder.record("Kakao", "init", appKey)
    }
}

package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.torrora.android.sdk.innerbean.BindInfo

/**
 * The server's login answer: the session token and the user. The server may send the flags as 0/1
 * and tipsId as a string.
 */
data class LoginData(
        var authToken: String? = null,
        var userData: UserData? = null,
        var tips: String? = null,
        @JsonAdapter(LongTypeAdapter::class)
        var tipsId: Long? = null,
        var checkRealName: Boolean = false
)

data class UserData(
        var uid: String? = null,
        var displayUid: String? = null,
        var username: String? = null,
        var token: String? = null,
        @JsonAdapter(BooleanTypeAdapter::class)
        var isGuest: Boolean = false,
        @JsonAdapter(BooleanTypeAdapter::class)
        var isNewUser: Boolean = false,
        @JsonAdapter(BooleanTypeAdapter::class)
        var isPreRegister: Boolean = false,
        var openType: String? = null,
        var mobile: String? = null,
        var bindInfo: BindInfo? = null
)

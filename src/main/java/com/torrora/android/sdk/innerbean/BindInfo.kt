package com.torrora.android.sdk.innerbean

import com.google.gson.annotations.JsonAdapter
import com.torrora.android.sdk.http.bean.BooleanTypeAdapter

/**
 * The accounts bound to a user, one entry per kind; an entry is null when the server sent none.
 */
data class BindInfo(
        var bindFB: ThirdInfo? = null,
        var bindGoogle: ThirdInfo? = null,
        var bindEmail: ThirdInfo? = null,
        var bindVK: ThirdInfo? = null,
        var bindPlay: ThirdInfo? = null,
        var bindLine: ThirdInfo? = null,
        var bindTwitter: ThirdInfo? = null,
        var bindNaver: ThirdInfo? = null,
        var bd94hi: ThirdInfo? = null,
        var bdTapTap: ThirdInfo? = null,
        var bdPPID: ThirdInfo? = null,
        var signApple: ThirdInfo? = null,
        var bdTiktok: ThirdInfo? = null,
        var bdKakao: ThirdInfo? = null,
        var bdMetasens: ThirdInfo? = null,
        var bdQooApps: ThirdInfo? = null,
        var bdTQ: ThirdInfo? = null,
        var bdTelegram: ThirdInfo? = null,
        var bdEpic: ThirdInfo? = null
)

/**
 * One bound account: whether it is bound, its name and uid at the provider, and its open type (bid).
 */
data class ThirdInfo(
        @JsonAdapter(BooleanTypeAdapter::class)
        var isBind: Boolean = false,
        var otherAccountName: String = "",
        var buid: String = "",
        var bid: Int = 0
)

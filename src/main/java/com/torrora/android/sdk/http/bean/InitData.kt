package com.torrora.android.sdk.http.bean

import com.account.verify.GsDataManager
import com.account.verify.UserFlags

/**
 * The game's settings from the server's init answer. loginTypes holds the open types of the login
 * ways the server offers; the showXxxLogin flags follow it unless the game switched a way on or off
 * through LoginWayManager.
 */
data class InitData(
        var productConfig: ProductConfig? = ProductConfig(),
        var loginTypes: List<String> = ArrayList(),
        var countryCode: String = "",
        var version: Version? = null,
        var showDiscount: Boolean = false
) {
    companion object {
        private fun shows(openType: String, gameSwitch: Boolean? = null): Boolean =
                gameSwitch ?: GsDataManager.INSTANCE.initData.loginTypes.contains(openType)

        val showGuestLogin: Boolean get() = shows("1", UserFlags.instance.guestLogin)
        val showFBLogin: Boolean get() = shows("6", UserFlags.instance.facebookLogin)
        val showGoogleLogin: Boolean get() = shows("8", UserFlags.instance.googleLogin)
        val showNaverLogin: Boolean get() = shows("9")
        val showTwitterLogin: Boolean get() = shows("10", UserFlags.instance.twitterLogin)
        val showLineLogin: Boolean get() = shows("11", UserFlags.instance.lineLogin)
        val showEmailLogin: Boolean get() = shows("13", UserFlags.instance.emailLogin)
        val showVKLogin: Boolean get() = shows("14")
        val showAppleLogin: Boolean get() = shows("16")
        val showPlayGameLogin: Boolean get() = shows("17")
        val showTapTapLogin: Boolean get() = shows("21")
        val showQooLogin: Boolean get() = shows("24")
        val showTiktok: Boolean get() = shows("27")
        val showKaKaoLogin: Boolean get() = shows("31")
        val showTelegramLogin: Boolean get() = shows("32")
        val showEpicLogin: Boolean get() = shows("33")
    }
}

data class ProductConfig(
        var closeBdMailVerify: Boolean = false,
        var regMailVerify: Boolean = false,
        var regInvite: RegInvite? = null,
        var guestShowBind: Boolean = false,
        var isSingleGame: Boolean = false,
        var adZhifuSwt: Boolean = false,
        var trashTime: Int = 0,
        var initCZurl: Boolean = false,
        var useServiceCenter: Boolean = false,
        var comoBanner: Boolean = false,
        var czPtb: Boolean = false,
        var evtTool: EvtTool? = null
)

data class RegInvite(var isOpen: Boolean = false)

/** Keys of the attribution and support services the server hands out. */
data class EvtTool(var afConfig: AfConfig? = null, var adjustConfig: AdjustConfig? = null, var aihelpConfig: AihelpConfig? = null)

data class AfConfig(var devKey: String = "", var production: Boolean = false)

data class AdjustConfig(var appToken: String = "", var production: Boolean = false)

data class AihelpConfig(var appkey: String = "", var appid: String = "", var domain: String = "")

/** The newest version of the game; the update prompt shows it, and a forced one cannot be skipped. */
data class Version(var versionName: String = "", var isForceUpdate: Boolean = false)

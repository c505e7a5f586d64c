/*
 * Shows the signed-in user's account center: nickname, avatar, wallet balance, role id, and one
 * row per third-party login showing whether it is bound, with actions to bind, unbind, change the
 * password or change the email. onCreate leaves at once when GsDataManager holds no user;
 * otherwise it runs bindViews, then setupSidePanels, then refreshLoginOptions, which read
 * GsDataManager, InitData, AppConfig and meta-data. refreshLoginOptions runs again after
 * onActivityResult and on "action.userinfo_update" events, which EventBus delivers on the main
 * thread. onResume asks the presenter to fetch user info, and onUserValid redraws only the wallet
 * and nickname. Logout either opens the switch-account screen or a LogoutDialog whose
 * PanelCallback restores the account panel it hid.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.account.verify.AppConfig
import com.account.verify.BindHelper
import com.account.verify.ConnectManager
import com.account.verify.DefaultLoginHandler
import com.account.verify.GooglePayManager
import com.account.verify.GsDataManager
import com.account.verify.LogoutDialog
import com.account.verify.LoginResult
import com.account.verify.MetaDataReader
import com.account.verify.QuickGameCallbacks
import com.account.verify.SwitchAccountEventLogger
import com.account.verify.UserInfoPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.activity.DMAOptionUserCenterActivity
import com.torrora.android.sdk.activity.WebActivity
import com.torrora.android.sdk.dma.DMAOptionUI2ConfigActivity
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.innerbean.ThirdInfo
import com.torrora.android.sdk.innerbean.BindInfoKt
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Acts as the presenter's view: createPresenter passes this activity to UserInfoPresenter, which
 * reports back through onUserInfoResult and onUserValid.
 */
class UserCenterActivity : MvpBaseActivity<UserInfoPresenter>(), UserInfoPresenter.UserInfoView {

    /**
     * Every view field is nullable and filled by bindViews, and each use goes through ?., so a
     * view missing from the layout is skipped instead of throwing.
     */
    private var userHeadImage: ImageView? = null // 头像
    private var accountCenter: LinearLayout? = null
    private var logoutText: TextView? = null // 退出账号
    private var trashLayout: LinearLayout? = null
    private var roleIdText: TextView? = null // roleId
    private var copyButton: TextView? = null // roleId copy
    private var roleIdLayout: LinearLayout? = null // roleId
    private var googleLayout: LinearLayout? = null // google
    private var taptapLayout: LinearLayout? = null // taptap
    private var naverLayout: LinearLayout? = null // naver
    private var facebookLayout: LinearLayout? = null // facebook
    private var appleLayout: LinearLayout? = null // apple
    private var epicLayout: LinearLayout? = null // epic
    private var emailLayout: LinearLayout? = null // email
    private var twitterLayout: LinearLayout? = null // twitter
    private var lineLayout: LinearLayout? = null // line
    private var vkLayout: LinearLayout? = null // vk
    private var playGameLayout: LinearLayout? = null // playGame
    private var bindStatusText: TextView? = null
    private var nickNameText: TextView? = null
    private var sidePanel: LinearLayout? = null
    private var sideUserPanel: LinearLayout? = null
    private var sideGamePanel: LinearLayout? = null
    private var sideGiftPanel: LinearLayout? = null
    private var walletBalanceText: TextView? = null
    private var redeemPanel: LinearLayout? = null
    private var customServiceLayout: LinearLayout? = null
    private var userIdText: TextView? = null


    /**
     * The result text is not used; this screen is updated through onUserValid, onActivityResult
     * and the EventBus handlers instead.
     */
    override fun onUserInfoResult(result: String) {
    }

    /**
     * Fills one bind row. valueView gets the label, and actionView gets bind or unbind text plus a
     * click that opens BindHelper's bind page with the current bound flag and openType. The later
     * branches then overwrite that text and listener for bound rows, so their order matters. A
     * bound email row (bid "13") turns into change password, or into change email when the
     * ChangeBindEmail meta-data is true. Any other bound row, when AppConfig.isBindLocked is set,
     * shows the bound text and loses its listener.
     */
    private fun setupThirdPartyRow(
            label: String,
            openType: String,
            info: ThirdInfo?,
            valueView: TextView?,
            actionView: TextView?
    ) {
        valueView?.text = label
        if (info != null && info.isBind) {
            var name = info.otherAccountName
            if (!name.isBlank()) {
                // Long account names are cut to 15 characters: a 20-character name keeps its first
                // 15 characters and gains "...", so the row reads "Label ( first15... )".
                if (name.length > 15) {
                    name = name.substring(0, 15) + "..."
                }
                valueView?.text = "$label ( $name )"
            }
            actionView?.text = getString(R.string.hw_accountCenter_unbind)
        } else {
            actionView?.text = getString(R.string.hw_accountCenter_bind)
        }
        // The bound flag is captured when the row is set up; refreshLoginOptions calls this method
        // again on each refresh, so the listener follows the latest bind state.
        actionView?.setOnClickListener {
            BindHelper.instance.openBindPage(
                    this@UserCenterActivity,
                    info != null && info.isBind,
                    openType
            )
        }
        if (info != null && info.isBind) {
            // bid is compared through toString, so its declared type does not matter here; "13" is
            // the same code the email row passes as openType.
            if (info.bid.toString() == "13") {
                actionView?.setText(R.string.hw_accountCenter_changePassword)
                actionView?.setOnClickListener {
                    ChangePwdActivity.STARTER.start(this@UserCenterActivity)
                }

                // With ChangeBindEmail on, the row's button changes the email, and changing the
                // password moves to the separate ll_change_pwd row, which is shown and wired here.
                if (MetaDataReader.getBoolean(this@UserCenterActivity, "ChangeBindEmail")) {
                    actionView?.setText(R.string.qg_accountCenter_to_change)
                    actionView?.setOnClickListener {
                        EmailBindChangeActivity.STARTER.start(this@UserCenterActivity)
                    }

                    val llChangePwd = findViewById<View>(R.id.ll_change_pwd)
                    llChangePwd?.setVisibility(View.VISIBLE)
                    val tvChangePwd = findViewById<View>(R.id.tv_change_pwd)
                    tvChangePwd?.setOnClickListener {
                        ChangePwdActivity.STARTER.start(this@UserCenterActivity)
                    }
                }
            } else {
                // For bound non-email rows the lock replaces the unbind action with static bound
                // text; with no listener, a tap does nothing.
                if (AppConfig.getInstance().isBindLocked) {
                    actionView?.setText(R.string.hw_accountCenter_bind_ed)
                    actionView?.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Sets up the side panels once, from onCreate. It hands sideGamePanel to GooglePayManager
     * under the "user_center_custom_btn1" key. It shows the redeem panel only when init data has
     * showDiscount, and hides the gift panel unless a custom link exists and
     * productConfig.initCZurl is true. sideUserPanel is always hidden, and the customer-service
     * row follows productConfig.useServiceCenter.
     */
    private fun setupSidePanels() {
        sideGamePanel?.let {
            GooglePayManager.getInstance().handleEvent(
                "user_center_custom_btn1",
                this,
                it,
                null
            )
        }

        val initData = GsDataManager.INSTANCE.getInitData()
        redeemPanel?.setVisibility(
            if (initData != null && initData.showDiscount) View.VISIBLE else View.GONE
        )
        // The redeem URL is built when the panel is tapped, so it uses the payload and uid held at
        // that moment.
        redeemPanel?.setOnClickListener {
            Log.d("GSUserCenterAct", "redeem final url")
            val title = getString(R.string.redeem_code)
            WebActivity.start(this, title, buildRedeemUrl())
        }

        val productConfig = initData?.productConfig
        // Any one of the three conditions hides the gift panel; its click listener is still set
        // below, but a GONE view receives no taps.
        if (TextUtils.isEmpty(SDKImpl.customLink) || productConfig == null || !productConfig.initCZurl) {
            sideGiftPanel?.setVisibility(View.GONE)
        }
        sideUserPanel?.setVisibility(View.GONE)
        sideGiftPanel?.setOnClickListener {
            WebActivity.start(this, "", SDKImpl.customLink)
        }

        customServiceLayout?.setVisibility(
            if (!GsDataManager.INSTANCE.getInitData()!!.productConfig!!.useServiceCenter)
        View.GONE else View.VISIBLE
        )
        // Taps are passed to the customer-service callback held by QuickGameCallbacks; this screen
        // does not open a page itself.
        customServiceLayout?.setOnClickListener {
            QuickGameCallbacks.INSTANCE.getCustomerServiceCallback().onCustomerServiceClicked()
        }
    }

    /**
     * Shows the wallet line only when user-center data exists and showWallet is true. The text is
     * the balance label, the currency and the amount joined with no separator, so a label followed
     * by "USD" and "12.5" ends in "USD12.5". The nickname is filled from the username only while
     * the nickname view is blank, so a name already shown is kept.
     */
    private fun refreshAccountInfo() {
        val userCenterData = GsDataManager.INSTANCE.getUserCenterData()
        if (userCenterData != null) {
            Log.d("GSUserCenterAct", "showWallet " + userCenterData.showWallet)
            if (userCenterData.showWallet) {
                walletBalanceText?.setText(
                    getString(R.string.hw_accountCenter_account_balance) + userCenterData.currency + userCenterData.amountBalance
                )
                walletBalanceText?.setVisibility(View.VISIBLE)
            }
        }

        val nickNameStr = nickNameText?.text.toString()
        if (nickNameStr.isBlank()) {
            val username = GsDataManager.INSTANCE.getUserData()?.username
            if (username != null) {
                nickNameText?.setText(username)
            }
        }
    }

    /**
     * Builds the redeem page URL. A JSON object with productCode and uid is Base64 encoded with
     * NO_WRAP, so it has no line breaks, and then URL-encoded as the data parameter. The sign
     * parameter is the MD5 of "productCode=<payload>&uid=<uid>&" followed by the QG_SignKey
     * meta-data value. For payload "p1" and uid 42, the hashed text starts
     * "productCode=p1&uid=42&". Changing the field order or separators in that text changes the
     * signature.
     */
    private fun buildRedeemUrl(): String {
        Log.d("GSUserCenterAct", "start load RedeemCode.")
        val uData = JSONObject()
        try {
            // JSONObject.put can throw JSONException; any exception here is caught and the URL is
            // still built from whatever fields were added.
            uData.put("productCode", GsDataManager.INSTANCE.getPayload())
            uData.put(
                "uid",
                GsDataManager.INSTANCE.getUserData()?.uid
            )
        } catch (e: Exception) {
        }

        // The signed text is assembled separately from the JSON data, straight from GsDataManager,
        // rather than from uData.
        val sign = "productCode=" + GsDataManager.INSTANCE.getPayload() + "&uid=" + GsDataManager.INSTANCE.getUserData()
            ?.uid + "&" + MetaDataReader.getString(this, "QG_SignKey")

        val data = uData.toString()
        val text = Base64.encode(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        // Base64's '+', '/' and '=' are escaped for the query string
        val encodedData = URLEncoder.encode(String(text, Charsets.UTF_8), "UTF-8")
        // The final URL joins baseUrl, the "/secent/uorderCent" path, the client language, the
        // encoded data and the MD5 sign.
        return ConnectManager.baseUrl + "/secent/uorderCent" + "?clientLang=" + MetaDataReader.getLanguage() + "&data=" + encodedData + "&sign=" + MetaDataReader.toMd5(
            sign
        )
    }

    /**
     * Main refresh, called from onCreate, from onActivityResult and on userinfo_update events. It
     * rereads wallet and nickname, sets login-row visibility from InitData flags, and picks the
     * avatar. It also sets the trash-account entry, the guest marker and the bind-reward hint,
     * redoes every bind row, and finally attaches DefaultLoginHandler.
     */
    private fun refreshLoginOptions() {
        refreshAccountInfo()

        // Each login row's visibility follows a static InitData flag; the TikTok, KaKao and
        // Telegram rows have no field and are looked up by id on each refresh.
        emailLayout?.setVisibility(if (InitData.showEmailLogin) View.VISIBLE else View.GONE)
        googleLayout?.setVisibility(if (InitData.showGoogleLogin) View.VISIBLE else View.GONE)
        facebookLayout?.setVisibility(if (InitData.showFBLogin) View.VISIBLE else View.GONE)
        twitterLayout?.setVisibility(if (InitData.showTwitterLogin) View.VISIBLE else View.GONE)
        lineLayout?.setVisibility(if (InitData.showLineLogin) View.VISIBLE else View.GONE)
        appleLayout?.setVisibility(if (InitData.showAppleLogin) View.VISIBLE else View.GONE)
        epicLayout?.setVisibility(if (InitData.showEpicLogin) View.VISIBLE else View.GONE)
        findViewById<View?>(R.id.accountCenter_tiktok)
            ?.setVisibility(if (InitData.showTiktok) View.VISIBLE else View.GONE)
        findViewById<View?>(R.id.accountCenter_kakao)
            ?.setVisibility(if (InitData.showKaKaoLogin) View.VISIBLE else View.GONE)
        findViewById<View?>(R.id.accountCenter_telegram)
            ?.setVisibility(if (InitData.showTelegramLogin) View.VISIBLE else View.GONE)
        naverLayout?.setVisibility(if (InitData.showNaverLogin) View.VISIBLE else View.GONE)
        vkLayout?.setVisibility(if (InitData.showVKLogin) View.VISIBLE else View.GONE)
        playGameLayout?.setVisibility(if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE)
        taptapLayout?.setVisibility(if (InitData.showTapTapLogin) View.VISIBLE else View.GONE)

        // openType is turned into a string, so a missing user gives "null" and falls to the
        // default avatar. For example, openType 8 picks the Google icon, while codes without a
        // branch, such as 13, also get the default.
        val openType = GsDataManager.INSTANCE.getUserData()?.openType.toString()
        when (openType) {
            "16" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_apple)
            "6" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_facebook)
            "8" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_google)
            "10" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_twitter)
            "11" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_line)
            "9" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_naver)
            "21" -> userHeadImage?.setImageResource(R.drawable.hw_icon_1_taptap)
            else -> userHeadImage?.setImageResource(R.drawable.account_center_head_default)
        }

        trashLayout?.setOnClickListener {
            SDKImpl.getInstance().openTrashAccount(this)
        }
        // Either the SDK config or AppConfig can hide the trash-account entry; it is shown only
        // when neither does.
        if (SDKImpl.getInstance().getConfig().disableTrashAccount() || AppConfig.getInstance().isHideTrashAccount) {
            trashLayout?.setVisibility(View.GONE)
        } else {
            trashLayout?.setVisibility(View.VISIBLE)
        }
        val currentUser = GsDataManager.INSTANCE.getUserData()
        // Guests get the red tip marker; other users get the binding-status text and have the
        // marker hidden.
        if (currentUser != null && currentUser.isGuest) {
            findViewById<View?>(R.id.iv_red_tips)?.setVisibility(View.VISIBLE)
        } else {
            bindStatusText?.setText(getString(R.string.hw_accountCenter_status_isBinding))
            findViewById<View?>(R.id.iv_red_tips)?.setVisibility(View.GONE)
        }

        val userData = GsDataManager.INSTANCE.getUserData()
        // bindAll starts true and becomes false when any bind entry whose bid appears in
        // InitData.loginTypes is unbound; entries whose bid is not in loginTypes are ignored. If
        // loginTypes holds "8" and "6", with Google bound and Facebook unbound, bindAll is false
        // and the reward hint shows. With no bindInfo it stays true and the hint is hidden.
        var bindAll = true
        val bindMap = userData?.bindInfo?.let { BindInfoKt.toMap(it) }
        if (bindMap != null) {
            for ((_, v) in bindMap) {
                if (v != null) {
                    if (GsDataManager.INSTANCE.getInitData()!!.loginTypes.contains(v.bid.toString())) {
                        Log.d("GSUserCenterAct", "bindInfo " + v.bid + ",isBind " + v.isBind)
                        if (!v.isBind) {
                            bindAll = false
                        }
                    }
                }
            }
        }

        if (!bindAll) {
            findViewById<View?>(R.id.tv_bind_reward)?.setVisibility(View.VISIBLE)
        } else {
            findViewById<View?>(R.id.tv_bind_reward)?.setVisibility(View.GONE)
        }

        val bindInfo = GsDataManager.INSTANCE.getUserData()?.bindInfo
        // Each row passes its label, the openType code given to BindHelper, its ThirdInfo and its
        // two text views; only the email row's "13" gets the special handling in
        // setupThirdPartyRow.
        setupThirdPartyRow(
                getString(R.string.hw_accountCenter_email),
                "13",
                bindInfo?.bindEmail,
                findViewById(R.id.tv_email),
                findViewById(R.id.tv_email_bind)
        )
        setupThirdPartyRow(
                "Google",
                "8",
                bindInfo?.bindGoogle,
                findViewById(R.id.tv_googleplus),
                findViewById(R.id.tv_googleplus_bind)
        )
        setupThirdPartyRow(
                "Facebook",
                "6",
                bindInfo?.bindFB,
                findViewById(R.id.tv_facebook),
                findViewById(R.id.tv_facebook_bind)
        )
        setupThirdPartyRow(
                "Apple",
                "16",
                bindInfo?.signApple,
                findViewById(R.id.tv_apple),
                findViewById(R.id.tv_apple_bind)
        )
        setupThirdPartyRow(
                "Naver",
                "9",
                bindInfo?.bindNaver,
                findViewById(R.id.tv_naver),
                findViewById(R.id.tv_naver_bind)
        )
        setupThirdPartyRow(
                "Twitter",
                "10",
                bindInfo?.bindTwitter,
                findViewById(R.id.tv_twitter),
                findViewById(R.id.tv_twitter_bind)
        )
        setupThirdPartyRow(
                "Line",
                "11",
                bindInfo?.bindLine,
                findViewById(R.id.tv_line),
                findViewById(R.id.tv_line_bind)
        )
        setupThirdPartyRow(
                "VK",
                "14",
                bindInfo?.bindVK,
                findViewById(R.id.tv_vk),
                findViewById(R.id.tv_vk_bind)
        )
        setupThirdPartyRow(
                "Play Game",
                "17",
                bindInfo?.bindPlay,
                findViewById(R.id.tv_play),
                findViewById(R.id.tv_play_bind)
        )
        setupThirdPartyRow(
                "TapTap",
                "21",
                bindInfo?.bdTapTap,
                findViewById(R.id.tv_taptap),
                findViewById(R.id.tv_taptap_bind)
        )
        setupThirdPartyRow(
                "TikTok",
                "27",
                bindInfo?.bdTiktok,
                findViewById(R.id.tv_tiktok),
                findViewById(R.id.tv_tiktok_bind)
        )
        setupThirdPartyRow(
                "KaKao",
                "31",
                bindInfo?.bdKakao,
                findViewById(R.id.tv_kakao),
                findViewById(R.id.tv_kakao_bind)
        )
        setupThirdPartyRow(
                "Telegram",
                "32",
                bindInfo?.bdTelegram,
                findViewById(R.id.tv_telegram),
                findViewById(R.id.tv_telegram_bind)
        )
        setupThirdPartyRow(
                "Epic",
                "33",
                bindInfo?.bdEpic,
                findViewById(R.id.tv_epic),
                findViewById(R.id.tv_epic_bind)
        )
        // Runs on every refresh; onActivityResult hands request code 506 results to this same
        // handler.
        DefaultLoginHandler.instance.onAttach(this)
    }

    /**
     * Looks up the views once and applies the AppConfig switches: hide logout, relabel it as
     * switch account, role-id copy, user id, logout behaviour, the DMA or banner entry and the
     * czPtb entry.
     */
    private fun bindViews() {
        userHeadImage = findViewById(R.id.account_center_user_head)
        accountCenter = findViewById(R.id.account_center)
        logoutText = findViewById(R.id.tv_logoutAccount)
        trashLayout = findViewById(R.id.ll_trash)
        roleIdText = findViewById(R.id.tv_accountCenter_role_id)
        copyButton = findViewById(R.id.tv_accountCenter_copy)
        roleIdLayout = findViewById(R.id.accountCenter_role_id)
        googleLayout = findViewById(R.id.accountCenter_google)
        taptapLayout = findViewById(R.id.accountCenter_taptap)
        naverLayout = findViewById(R.id.accountCenter_naver)
        facebookLayout = findViewById(R.id.accountCenter_facebook)
        appleLayout = findViewById(R.id.accountCenter_apple)
        epicLayout = findViewById(R.id.accountCenter_epic)
        emailLayout = findViewById(R.id.accountCenter_email)
        twitterLayout = findViewById(R.id.accountCenter_twitter)
        lineLayout = findViewById(R.id.accountCenter_line)
        vkLayout = findViewById(R.id.accountCenter_vk)
        playGameLayout = findViewById(R.id.accountCenter_play)
        sidePanel = findViewById(R.id.ll_account_side)
        sideUserPanel = findViewById(R.id.ll_account_side_user)
        sideGamePanel = findViewById(R.id.ll_account_side_game)
        sideGiftPanel = findViewById(R.id.ll_account_side_gift)
        redeemPanel = findViewById(R.id.ll_account_side_redeem)
        customServiceLayout = findViewById(R.id.ll_custom_service)
        bindStatusText = findViewById(R.id.tv_bindStatus)
        nickNameText = findViewById(R.id.tv_nick_name)
        walletBalanceText = findViewById(R.id.tv_wallet_balance)
        userIdText = findViewById(R.id.tv_userId)

        if (AppConfig.getInstance().isHideLogout) {
            logoutText?.setVisibility(View.GONE)
        }
        // This only changes the text; if isHideLogout is also set, the logout view stays hidden.
        if (AppConfig.getInstance().isEnableSwitchAccount) {
            logoutText?.text = getString(R.string.gs_switch_account_title_and_btn)
        }

        val llFinish: View? = findViewById(R.id.fl_finish)
        llFinish?.setOnClickListener {
            onBackPressed()
        }

        // The role-id row depends on SDKImpl.roleId when the screen is created, while the copy
        // button reads roleId again at tap time.
        if (!TextUtils.isEmpty(SDKImpl.roleId)) {
            roleIdLayout?.setVisibility(View.VISIBLE)
            roleIdText?.setText(SDKImpl.roleId)
            copyButton?.setOnClickListener {
                Log.d("GSUserCenterAct", "copy btn")
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Puts the role id on the clipboard as plain text and confirms with a toast.
                val clip = ClipData.newPlainText("Label", SDKImpl.roleId)
                clipboard.setPrimaryClip(clip)
                showToast(getString(R.string.hw_accountCenter_copy_success))
            }
        }

        if (AppConfig.getInstance().isShowUserId) {
            userIdText?.setVisibility(View.VISIBLE)
            // With no user data the line reads "uid: " with nothing after it.
            userIdText?.setText("uid: " + (GsDataManager.INSTANCE.getUserData()?.uid ?: ""))

        }

        // Taps do nothing without user data. With switch account enabled, the tap is logged and
        // SwitchAccountActivity opens. Otherwise the account panel is hidden while LogoutDialog is
        // shown, and PanelCallback makes it visible again on confirm or cancel.
        logoutText?.setOnClickListener {
            if (GsDataManager.INSTANCE.getUserData() != null) {
                if (AppConfig.getInstance().isEnableSwitchAccount) {
                    SwitchAccountEventLogger.INSTANCE.reportSwitchClick()
                    SwitchAccountActivity.start(this)
                } else {
                    LogoutDialog(this, true, PanelCallback(this)).also{
                        accountCenter?.setVisibility(View.GONE)

                    }.show()


                }

            }
        }

        val dmaLayout = findViewById<ViewGroup?>(R.id.ll_dma)
        // The first matching branch wins, and both branches need the init country code to pass
        // MetaDataReader.isCountrySupported. isShowDma opens DMAOptionUserCenterActivity.
        // Otherwise the banner, which needs both AppConfig and productConfig.comoBanner, opens
        // DMAOptionUI2ConfigActivity from the same ll_dma view.
        if (AppConfig.getInstance().isShowDma && MetaDataReader.isCountrySupported(
                GsDataManager.INSTANCE.getInitData()!!.countryCode
            )
        ) {
            dmaLayout?.setVisibility(View.VISIBLE)
            dmaLayout?.setOnClickListener {
                DMAOptionUserCenterActivity.start(this)
            }
        } else if (AppConfig.getInstance().isShowComoBanner && GsDataManager.INSTANCE.getInitData()!!.productConfig!!.comoBanner && MetaDataReader.isCountrySupported(GsDataManager.INSTANCE.getInitData()!!.countryCode)) {
            dmaLayout?.setVisibility(View.VISIBLE)
            dmaLayout?.setOnClickListener {
                DMAOptionUI2ConfigActivity.start(this)
            }
        } else {
            dmaLayout?.setVisibility(View.GONE)
        }


        // The czPtb entry shows only when both productConfig.czPtb and the czPtb meta-data are
        // true. Its URL is formatted at tap time, so it carries the payload, auth token, language
        // and secondary channel current then.
        if (GsDataManager.INSTANCE.getInitData()!!.productConfig!!.czPtb && MetaDataReader.getBoolean(
                this,
                "czPtb"
            )
        ) {
            val tvPtb = findViewById<View?>(R.id.accountCenter_czptb)
            tvPtb?.setVisibility(View.VISIBLE)
            tvPtb?.setOnClickListener {
                val ptbUrl = String.format(
                    "%s/secent/czPtb?productCode=%s&authToken=%s&clientLang=%s&channelCode=%s",
                    ConnectManager.baseUrl,
                    GsDataManager.INSTANCE.getPayload(),
                    GsDataManager.INSTANCE.getAuthToken(),
                    MetaDataReader.getLanguage(),
                    GsDataManager.INSTANCE.getSecondary()
                )
                WebActivity.start(this, "", ptbUrl)
            }
        } else {
            findViewById<View?>(R.id.accountCenter_czptb)?.setVisibility(View.GONE)
        }
    }

    /**
     * Presenter callback; it redraws only the wallet and nickname, not the bind rows.
     */
    override fun onUserValid() {
        refreshAccountInfo()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    /**
     * The close is reported to SDKImpl.trackActivity after finishing; launch reports the opening
     * the same way, with the calling activity.
     */
    override fun finish() {
        super.finish()
        SDKImpl.getInstance().trackActivity(this)
    }

    /**
     * Request 507 refreshes the SDK level and then the whole screen. Request 506 with RESULT_OK
     * and data shows a loading view and hands the result to DefaultLoginHandler; the loading view
     * is dismissed by a later userinfo_update or show_alert event. Any 506 result without
     * RESULT_OK does nothing. Every other request code simply refreshes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("GSUserCenterAct", "onActivityResult " + requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            507 -> {
                SDKImpl.getInstance().refreshLevel(GsDataManager.INSTANCE.getLevel())
                refreshLoginOptions()
            }

            506 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    showLoading("")
                    DefaultLoginHandler.instance.onResult(this@UserCenterActivity, requestCode, resultCode, data)
                } else {
                    Log.e("GSUserCenterAct", "onActivityResult data is null")
                }
            }

            else -> refreshLoginOptions()

        }
    }

    /**
     * The exit callback fires after the default back handling; the fl_finish button routes through
     * here too, while a CloseEvent finishes without this callback.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        QuickGameCallbacks.INSTANCE.getUserBindCallback().onexitUserCenter()
    }

    /**
     * Handles LoginResult events by name and ignores any other name. Both handled cases dismiss
     * the loading view. show_alert shows event.data in a dialog whose OK button only closes it and
     * which can't be closed by touching outside.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoUpdateEvent(event: LoginResult) {
        when (event.name) {
            "action.userinfo_update" -> {
                dismissLoading()
                refreshLoginOptions()
            }

            "action.show_alert" -> {
                dismissLoading()
                val dialogBuilder = AlertDialog.Builder(this)
                dialogBuilder.setTitle(R.string.gs_common_title_notification)
                dialogBuilder.setMessage(event.data)
                dialogBuilder.setPositiveButton(R.string.gs_common_btn_ok, null)
                val dialog = dialogBuilder.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        }
    }

    /**
     * Any posted CloseEvent closes this screen via finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(event: UserCenterActivity.CloseEvent) {
        finish()
    }

    /**
     * Carries no data; EventBus routes it to onCloseEvent by its type alone.
     */
    class CloseEvent {
    }


    /**
     * The layout is set before the user check. Without user data, a toast asks the user to log in
     * and the screen finishes. bindViews runs first because setupSidePanels and
     * refreshLoginOptions use the fields it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_accountcenter)
        if (GsDataManager.INSTANCE.getUserData() == null) {
            Log.d("GSUserCenterAct", "authToken is null")
            showToast(R.string.gs_common_msg_please_login)
            finish()
            return
        }
        bindViews()
        setupSidePanels()
        refreshLoginOptions()
    }

    /**
     * The account panel is hidden while paused and shown again in onResume, which also overrides a
     * hide done for the logout dialog.
     */
    override fun onPause() {
        super.onPause()
        accountCenter?.setVisibility(View.GONE)
    }

    override fun onResume() {
        super.onResume()
        accountCenter?.setVisibility(View.VISIBLE)
        // Each resume asks the presenter for fresh user info; the answer comes back through the
        // view callbacks.
        presenter.fetchUserInfo()
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * Starts the screen with a plain intent and no extras; everything shown is read from
     * GsDataManager and SDKImpl.
     */
    companion object Launcher {
        fun launch(activity: Activity) {
            val intent = Intent(activity, UserCenterActivity::class.java)

            activity.startActivity(intent)
            SDKImpl.getInstance().trackActivity(activity)
        }
    }

    /**
     * Listens to LogoutDialog for this screen. Confirm shows the account panel again and logs out
     * through SDKImpl; cancel only shows the panel again.
     */
    private class PanelCallback(activity: UserCenterActivity) :
        LogoutDialog.LogoutDialogListener {
        private val mActivity = activity
        override fun onConfirm() {
            mActivity.accountCenter?.setVisibility(View.VISIBLE)
            SDKImpl.getInstance()
                    .logout(mActivity)
        }

        override fun onCancel() {
            mActivity.accountCenter?.setVisibility(View.VISIBLE)
        }

    }

}

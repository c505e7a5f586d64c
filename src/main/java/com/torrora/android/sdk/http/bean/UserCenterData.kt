package com.torrora.android.sdk.http.bean

/**
 * The account centre's wallet: whether to show it, and its currency and balance.
 */
data class UserCenterData(var showWallet: Boolean = false, var currency: String = "", var amountBalance: String = "")

package com.torrora.android.sdk.http.bean

/**
 * Addresses of the terms of service, the privacy policy and the third-party terms pages.
 */
data class Agreement(var agreement: String? = null, var privacy: String? = null, var thirdAgreement: String? = null)

/*
 * Wraps the DataTower analytics SDK for purchase reporting. init reads the SDK settings from
 * manifest metadata through MetaDataReader and starts the SDK, and only then sets the initialized
 * flag; until that happens, both report methods return without doing anything.
 */
package com.account.verify

import ai.datatower.analytics.DT
import ai.datatower.iap.DTIAPReport
import android.content.Context
import com.android.billingclient.api.Purchase

object DataTowerTracker {
    private var initialized = false

    fun init(context: Context) {
        val appId = MetaDataReader.getString(context, "DataTower_AppID")
        val serverUrl = MetaDataReader.getString(context, "DataTower_ServerUrl")
        val channel = MetaDataReader.getString(context, "DataTower_Channel")
        val debugMode = MetaDataReader.getBoolean(context, "DataTower_Debug")
        // A null or empty app id leaves the tracker uninitialized, so every later report is
        // dropped.
        if (appId.isNullOrEmpty()) {
            return
        }
        try {
            // Checks that the DT class is on the classpath; if it is missing, init returns here
            // instead of reaching initSDK.
            Class.forName("ai.datatower.analytics.DT")
        } catch (e: Exception) {
            return
        }
        DT.initSDK(context, appId, serverUrl!!, channel!!, debugMode, 2, false)
        initialized = true
    }

    /**
     * 上报 Google Play 购买成功。
     */
    fun reportPurchase(
        gameOrderNo: String,
        qkOrderNo: String,
        goodsId: String,
        goodsName: String,
        amount: Double,
        currency: String,
        purchase: Purchase?
    ) {
        if (!initialized) {
            return
        }
        // Only gameOrderNo, goodsId, amount and currency reach the report, along with an empty
        // insertion-ordered extend map.
        val extend: MutableMap<String, Any?> = LinkedHashMap()
        reportPurchaseInternal(gameOrderNo, goodsId, amount, currency, extend)
    }

    fun reportPurchaseInternal(
        gameOrderNo: String,
        goodsId: String,
        amount: Double,
        currency: String,
        extend: MutableMap<String, Any?>?
    ) {
        if (!initialized) {
            return
        }
        DTIAPReport.reportPurchaseSuccess(gameOrderNo, goodsId, amount, currency, extend)
    }
}

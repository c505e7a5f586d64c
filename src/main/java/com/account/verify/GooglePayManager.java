/*
 * Exposes Google Play billing to the SDK as a lazily created singleton that forwards nearly every
 * call to GoogleBillingHelper. Lifecycle events arrive as strings through handleEvent, which
 * starts billing on "onStart" and finishes an order on "singleOrderFinish". Purchases go through
 * startGooglePay, which runs the superclass logic before opening the billing page.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.listener.QueryGoogleSkuListener;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.List;

import org.json.JSONObject;

/** google 支付 */
public class GooglePayManager extends BasePayManager {
    private static volatile GooglePayManager instance;

    private GooglePayManager() {}

    public static GooglePayManager getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // make concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) instance = new GooglePayManager();
            }
        }
        return instance;
    }

    public void handleEvent(String event, Activity activity, View rootView, JSONObject eventData) {
        // A null event throws here, and event names other than these two are ignored.
        if (event.equals("onStart")) {

            GoogleBillingHelper.INSTANCE.initBillingOnce(activity);

        } else if (event.equals("singleOrderFinish")) {
            if (eventData != null) {

                // optString yields an empty string when "orderId" is absent, and that empty value
                // is still passed to consumePurchase.
                String orderId = eventData.optString("orderId");
                OrderPurchaseHelper.INSTANCE.consumePurchase(orderId);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void startGooglePay(
            Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        // The superclass call runs before the billing page opens.
        super.startGooglePay(activity, orderInfo, roleInfo);
        QGLog.d("PayManager", "callGooglePlay");
        GoogleBillingHelper.INSTANCE.openBillingPage(activity);
    }

    public void initSdk(Context appContext){
        GoogleBillingHelper.INSTANCE.initBillingIfEnabled(appContext);
    }
    public void querySkus(List<String> goodsIds, QueryGoogleSkuListener listener) {
        GoogleBillingHelper.INSTANCE.querySkuDetails(goodsIds, listener);
    }

    public void querySkusV5(List<String> goodsIds, QueryGoogleSkuV5Listener listener) {
        GoogleBillingHelper.INSTANCE.querySkuDetailsV5(goodsIds, listener);
    }
    /**
     * 查询商品详情。
     */
    public void queryProductsV5(List<String> goodsIds, QueryGoogleSkuV5Listener listener) {
        GoogleBillingHelper.INSTANCE.querySkuDetailsV5Direct(goodsIds, listener);
    }
}

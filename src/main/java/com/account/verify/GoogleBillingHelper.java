/*
 * Singleton entry points for Google Play billing: connection setup, launching the purchase screen
 * and SKU lookups. Each call builds a fresh BillingClientHelper and gives it a callback object; on
 * a successful connection that callback calls back into the same helper, and SKU results reach the
 * caller's listener. Every method except initBillingOnce first checks AppConfig's
 * googleBillingEnabled flag and does nothing when it is off, apart from the toast in
 * openBillingPage.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.content.Context;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.listener.QueryGoogleSkuListener;
import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV5Activity;

import java.util.List;

/**
 * Google 支付初始化 & 下单 & Sku 查询
 */
public final class GoogleBillingHelper {

    /**
     * Static and cleared on the first initBillingOnce call even when activity was null, so later
     * calls never connect.
     */
    private static boolean initPending = true;

    public static final GoogleBillingHelper INSTANCE = new GoogleBillingHelper();

    private GoogleBillingHelper() {
    }

    /**
     * 仅首次调用时建立 Google 支付连接。
     */
    public final void initBillingOnce(Activity activity) {
        if (initPending) {
            if (null != activity) {
                try {
                    // 让编译器允许下面捕获 ClassNotFoundException
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    // The connector is handed to its own callback so that the success path can
                    // reach it again.
                    BillingClientHelper connector = new BillingClientHelper();
                    connector.connect(activity, new ActivityConnectCallback(connector, activity));
                } catch (ClassNotFoundException e) {
                    // 支付 SDK 未集成时静默忽略
                }
            }
            initPending = false;
        }
    }

    /**
     * Google 支付开启时建立连接。
     */
    public final synchronized void initBillingIfEnabled(Context context) {
        // No once-guard here: every call made while the flag is on opens a new connection.
        if (AppConfig.getInstance().googleBillingEnabled && null != context) {
            BillingClientHelper connector = new BillingClientHelper();
            connector.connect(context, new ContextConnectCallback(connector, context));
        }
    }

    public final void openBillingPage(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (AppConfig.getInstance().googleBillingEnabled) {
            GoogleBillingV5Activity.LAUNCHER.launch(activity);
        } else {
            ToastHelper.INSTANCE.showToast(activity, "not found google billing sdk");
        }
    }

    /**
     * Passes the query to query() with no separate connect step; SkuQueryCallback turns a failure
     * into an empty list.
     */
    public final void querySkuDetails(List goodsIds, QueryGoogleSkuListener listener) {
        Intrinsics.checkNotNullParameter(goodsIds, "goodsIds");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // When billing is off the listener is never called, so callers must not wait on it.
        if (!AppConfig.getInstance().googleBillingEnabled) {
            return;
        }
        new BillingClientHelper().query(SDKImpl.getInstance().getContext(), goodsIds, new SkuQueryCallback(listener));
    }

    public final void querySkuDetailsV5(List goodsIds, QueryGoogleSkuV5Listener listener) {
        Intrinsics.checkNotNullParameter(goodsIds, "goodsIds");
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!AppConfig.getInstance().googleBillingEnabled) {
            return;
        }
        BillingClientHelper connector = new BillingClientHelper();
        // Connects first; SkuQueryV5ConnectCallback runs querySkus only after success and answers
        // with an empty list on failure.
        connector.connect(SDKImpl.getInstance().getContext(), new SkuQueryV5ConnectCallback(listener, connector, goodsIds));
    }

    /**
     * 连接就绪后查询 SKU；连接失败时返回空列表。
     */
    public final void querySkuDetailsV5Direct(List goodsIds, QueryGoogleSkuV5Listener listener) {
        Intrinsics.checkNotNullParameter(goodsIds, "goodsIds");
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!AppConfig.getInstance().googleBillingEnabled) {
            return;
        }
        BillingClientHelper connector = new BillingClientHelper();
        // Same as querySkuDetailsV5, except that the success path calls querySkusDirect.
        connector.connect(SDKImpl.getInstance().getContext(), new SkuQueryV5DirectConnectCallback(listener, connector, goodsIds));
    }
}

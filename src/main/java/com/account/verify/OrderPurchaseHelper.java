/*
 * Keeps Google Play purchases in the "QG_Purchase" preference store, keyed by order id, and
 * finishes them later. savePurchase stores the purchase JSON. consumePurchase reloads it, connects
 * a billing client and confirms the purchase; on success it reports the payment and deletes the
 * stored JSON. Whenever there is no usable stored purchase, or connecting or confirming fails, the
 * order id is added to a "finish_order" set in the same store, which isOrderFinished reads.
 */
package com.account.verify;

import kotlin.collections.MapsKt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AccountIdentifiers;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.bean.QGOrderInfo;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;


public final class OrderPurchaseHelper {
    /**
     * Singleton; the private constructor leaves INSTANCE as the only instance.
     */
    public static final OrderPurchaseHelper INSTANCE = new OrderPurchaseHelper();

    private OrderPurchaseHelper() {
    }

    public final void consumePurchase(final String qkOrderId) {
        final Purchase purchase = loadPurchase(qkOrderId);
        // No stored JSON, no public key or a parse failure all give null, and the order goes
        // straight into the finish set without touching billing.
        if (purchase == null) {
            this.recordFinishedOrder(qkOrderId);
            return;
        }
        final BillingClientHelper billingClientWrapper = new BillingClientHelper();
        Context context = SDKImpl.getInstance().getContext();
        billingClientWrapper.connect(context, new BillingClientHelper.ConnectListener() {

            @Override
            public void onConnectSuccess() {
                Context context = SDKImpl.getInstance().getContext();
                // confirmPurchase reports back through a Kotlin Function2 that must return Unit.
                // On success the payment is reported and the stored JSON removed, without adding
                // the id to the finish set. On failure the JSON stays and the id is recorded.
                billingClientWrapper.confirmPurchase(context, purchase, (Function2<Boolean, String, Unit>) (isSuccess, error) -> {
                    if (isSuccess) {
                        Log.d("GSSingleHelper", "consume success ");
                        OrderPurchaseHelper.INSTANCE.uploadPayInfo(purchase);
                        OrderPurchaseHelper.INSTANCE.removePurchase(qkOrderId);
                    } else {
                        Log.d("GSSingleHelper", "consume failed " + error);
                        OrderPurchaseHelper.INSTANCE.recordFinishedOrder(qkOrderId);
                    }
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onConnectFailed(String code) {
                Log.w("GSSingleHelper", "connect failed " + code);
                // A connection failure is recorded the same way as a failed confirm.
                OrderPurchaseHelper.INSTANCE.recordFinishedOrder(qkOrderId);
            }
        });
    }

    public final void savePurchase(String qkOrderId, String purchaseJson) {
        // Empty or null ids are ignored, so a purchase without an order id is not stored.
        if (TextUtils.isEmpty(qkOrderId)) {
            return;
        }
        Log.d("GSSingleHelper", "save purchase " + purchaseJson);
        AgreementPrefs.putPref(SDKImpl.getInstance().getContext(), "QG_Purchase", qkOrderId, (Object) purchaseJson);
    }

    private final Purchase loadPurchase(String qkOrderId) {
        String str = AgreementPrefs.getPref(SDKImpl.getInstance().getContext(), "QG_Purchase", qkOrderId, "");
        Analytics sdkUtil = Analytics.INSTANCE;
        // The public key is cached on Analytics; when that copy is empty, it is read from the
        // "public_key" entry of the same store.
        if (TextUtils.isEmpty(sdkUtil.getPublicKey())) {
            sdkUtil.setPublicKey(AgreementPrefs.getPref(SDKImpl.getInstance().getContext(), "QG_Purchase", "public_key", ""));
        }
        // Both the stored JSON and a key are required. Purchase's constructor parses the JSON, and
        // any exception it throws is logged and turns into null.
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(sdkUtil.getPublicKey())) {
                try {
                    Log.d("GSSingleHelper", "sp have purchase " + str);
                    Log.d("GSSingleHelper", "have pubKey " + sdkUtil.getPublicKey());
                    return new Purchase(str, sdkUtil.getPublicKey());
                }
                catch (Exception e) {
                    Log.e("GSSingleHelper", "new purchase ex:" + e.getMessage());
                }
            }
        }
        return null;
    }

    private final void recordFinishedOrder(String qkOrderId) {
        // The set is read from the "finish_order" key and is empty by default. An id already
        // present is skipped, so repeated failures for one order write only once.
        Set set = AgreementPrefs.getPref(SDKImpl.getInstance().getContext(), "QG_Purchase", "finish_order", new LinkedHashSet());
        if (!set.contains(qkOrderId)) {
            set.add(qkOrderId);
            String string = Arrays.toString(set.toArray(new String[0]));
            Log.d("GSSingleHelper", "recordFinishOrderId " + string);
            AgreementPrefs.putPref(SDKImpl.getInstance().getContext(), "QG_Purchase", "finish_order", set);
        }
    }

    public final void removePurchase(String qkOrderId) {
        // Only null is skipped here; an empty id is still passed to removePref.
        if (qkOrderId == null) {
            return;
        }
        Log.d("GSSingleHelper", "rm purchase " + qkOrderId);
        AgreementPrefs.removePref(SDKImpl.getInstance().getContext(), "QG_Purchase", qkOrderId);
    }

    public final boolean isOrderFinished(String qkOrderId) {
        // Checks membership only; a successful confirm does not add the id, so that path alone
        // leaves this false.
        Set set = AgreementPrefs.getPref(SDKImpl.getInstance().getContext(), "QG_Purchase", "finish_order", new LinkedHashSet());
        String string = Arrays.toString(set.toArray(new String[0]));
        Log.d("GSSingleHelper", "orderIsFinish " + string);
        return set.contains(qkOrderId);
    }

    private final void uploadPayInfo(Purchase purchase) {
        Log.d("GSSingleHelper", "uploadPayInfo " + (String) purchase.getProducts().get(0));
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers != null && !TextUtils.isEmpty(identifiers.getObfuscatedProfileId())) {
            AccountIdentifiers currentIdentifiers = purchase.getAccountIdentifiers();
            String orderId = currentIdentifiers.getObfuscatedProfileId();
            try {
                QGOrderInfo googleInfo = GooglePayManager.getInstance().getOrderInfo();
                QGOrderInfo orderInfo = GooglePayManager.getInstance().findOrderInfo(orderId);
                String productOrderId;
                // The product order id comes from the order matching that id, falling back to the
                // current order info when there is no match or its id is null.
                if (orderInfo == null || (productOrderId = orderInfo.getProductOrderId()) == null) {
                    productOrderId = googleInfo.getProductOrderId();
                }
                // The useGooglePrice flag picks amount and currency together: either Google's
                // price and currency, or the suggested amount and currency.
                double amount = ConfigHolder.getInstance().useGooglePrice ? googleInfo.getGooglePrice() : googleInfo.getDoubleAmount();
                String currency = ConfigHolder.getInstance().useGooglePrice ? googleInfo.getGoogleCurrency() : googleInfo.getSuggestCurrency();
                String reportOrderId = orderId == null ? "" : orderId;
                String goodsId = googleInfo.getGoodsId();
                String orderSubject = googleInfo.getOrderSubject();
                Analytics.reportPayment(amount, productOrderId, reportOrderId, goodsId, orderSubject, currency, purchase, MapsKt.emptyMap());
                // This runs after the report, so if any step above throws, the exception is logged
                // and the pending order is kept.
                GooglePayManager.getInstance().removePendingOrder(orderId);
            }
            catch (Exception e) {
                Log.e("GSSingleHelper", "uploadPayInfo exception: " + e.getMessage());
            }
        }
    }
}

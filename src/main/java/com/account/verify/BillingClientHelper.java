/*
 * connect builds the BillingClient and routes every purchase update to onPurchasesUpdated. The
 * other calls use that client, so connect must have run first. productType is shared state: it is
 * set by queryPurchases, queryProductDetails and querySkuDetails, and read later by querySkuList
 * and confirmPurchase. productDetails and skuDetails keep the last single-product answer, and
 * launchBilling buys only a goodsId that matches one of them. handleContextConnected passes
 * purchases that were paid but not consumed to a GooglePayPresenter, whose PendingPurchaseView
 * confirms them and clears their pending order.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Google Play Billing 封装: one BillingClient per helper. Connect first; then describe products, list
 * owned purchases, buy (the product last described), consume or acknowledge. Results come on the
 * main thread, errors as text ("" when none).
 */
public final class BillingClientHelper {
    private static final String TAG = "GSBillingHelper";

    /**
     * Null until connect runs. Every method except connect and endConnection uses it without a
     * null check.
     */
    private BillingClient billingClient;
    /**
     * Held for a single purchase flow only. It is set just before the flow starts and cleared when
     * its answer arrives, when the launch fails or when endConnection runs.
     */
    private BillingListener billingListener;
    /**
     * Starts as INAPP. querySkus and querySkusDirect pass their type directly and leave this field
     * unchanged.
     */
    private String productType = BillingClient.ProductType.INAPP;
    /**
     * The first result of the last queryProductDetails, or null when it found nothing.
     */
    private ProductDetails productDetails;
    private SkuDetails skuDetails;

    public interface ConnectListener {
        void onConnectSuccess();

        void onConnectFailed(String message);
    }

    public interface BillingListener {
        void onBillingFailed(String message);

        void onBillingSuccess(Purchase purchase);

        void onBillingCancel();
    }

    /** Answer of the older product query: a list of SkuDetails. */
    public interface ResultCallback {
        void onSuccess(Object list);

        void onFail(String error);
    }

    public void connect(Context context, ConnectListener listener) {
        // Each call builds a new client and replaces the field. All purchase updates from it go to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (BillingUtil.isBillingOk(billingResult)) {
                    listener.onConnectSuccess();
                } else {
                    // The failure text comes from errorOf, for example "billing error 3 " followed
                    // by the debug message.
                    listener.onConnectFailed(errorOf(billingResult));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. Nothing here reconnects.
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    public void endConnection() {
        // The listener is cleared first, so a purchase update that arrives late is ignored by
        // onPurchasesUpdated.
        billingListener = null;
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /** 订单检查: purchases paid but never consumed (the app stopped on the way) are verified, then consumed. */
    public void handleContextConnected(Context context) {
        // Single-player games finish their own orders (GooglePayManager event "singleOrderFinish").
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
            return;
        }
        // A new presenter is made on each call, and its view finishes the purchases the server
        // verifies.
        GooglePayPresenter presenter = new GooglePayPresenter(new PendingPurchaseView(context));
        // The query uses the current productType, so the kind of purchase listed depends on the
        // last query that set it.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, purchases) -> {
            for (Purchase purchase : purchases) {
                // State 1 is PURCHASED, so purchases still pending are skipped.
                if (purchase.getPurchaseState() == 1) {
                    Log.d(TAG, "unconsumed purchase " + purchase.getOrderId());
                    presenter.verifyPurchase(purchase);
                }
            }
        });
    }

    public void checkProductDetailsSupported(Context context, Function1 callback) {
        // Answers synchronously with one Boolean. The context is not used.
        callback.invoke(BillingUtil.isBillingOk(billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS)));
    }

    public void queryPurchases(Context context, boolean oneTime, WeakReference<? extends Function3> callbackRef) {
        // This choice also decides later whether confirmPurchase consumes or acknowledges.
        productType = oneTime ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
        // The callback is read from the reference before the query is sent. If it is already gone,
        // the answer is dropped.
        Function3 callback = callbackRef.get();
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, purchases) -> {
            if (callback != null) {
                callback.invoke(BillingUtil.isBillingOk(result), purchases, errorOf(result));
            }
        });
    }

    /** Describes one product; the one found is the one launchBilling buys. */
    public void queryProductDetails(String goodsId, boolean oneTime, Function3 callback) {
        productType = oneTime ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
        queryProducts(Collections.singletonList(goodsId), productType, (Function3<Boolean, List<ProductDetails>, String, Unit>) (ok, list, error) -> {
            // A successful query with no product also resets productDetails to null, so an older
            // product can no longer be bought.
            productDetails = list.isEmpty() ? null : list.get(0);
            boolean found = ok && productDetails != null;
            // A product found gives "". A failed query gives the billing error. A successful query
            // with no product gives, for goodsId "gem", the text "gem is not on sale".
            callback.invoke(found, productDetails, found || !ok ? error : goodsId + " is not on sale");
            return Unit.INSTANCE;
        });
    }

    /** One-time products. */
    public void querySkus(Context context, List goodsIds, Function3 callback) {
        queryProducts(goodsIds, BillingClient.ProductType.INAPP, callback);
    }

    /** Subscriptions. */
    public void querySkusDirect(Context context, List goodsIds, Function3 callback) {
        queryProducts(goodsIds, BillingClient.ProductType.SUBS, callback);
    }

    private void queryProducts(List<String> goodsIds, String type, Function3 callback) {
        // One entry per id, all of the same type.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String goodsId : goodsIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(goodsId).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, list) -> callback.invoke(BillingUtil.isBillingOk(result), list, errorOf(result)));
    }

    /** The older product query (SkuDetails), for a Play store without ProductDetails; the one found is bought. */
    public void querySkuDetails(String goodsId, boolean oneTime, Function3 callback) {
        productType = oneTime ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
        querySkuList(Collections.singletonList(goodsId), (result, list) -> {
            // Keeps the answer for launchBilling, the same way productDetails is kept.
            skuDetails = list.isEmpty() ? null : list.get(0);
            boolean found = BillingUtil.isBillingOk(result) && skuDetails != null;
            callback.invoke(found, skuDetails, found || !BillingUtil.isBillingOk(result) ? errorOf(result) : goodsId + " is not on sale");
        });
    }

    /** One-time products as SkuDetails, on a connection of its own. */
    public void query(Context context, List goodsIds, ResultCallback callback) {
        // Opens a connection of its own through connect, which replaces billingClient.
        connect(context, new ConnectListener() {
            @Override
            public void onConnectSuccess() {
                querySkuList(goodsIds, (result, list) -> {
                    if (BillingUtil.isBillingOk(result)) {
                        callback.onSuccess(list);
                    } else {
                        callback.onFail(errorOf(result));
                    }
                    // The connection is ended only after the answer is delivered. endConnection
                    // also clears billingListener.
                    endConnection();
                });
            }

            @Override
            public void onConnectFailed(String message) {
                callback.onFail(message);
            }
        });
    }

    /**
     * Uses the productType field rather than a parameter.
     */
    private void querySkuList(List<String> goodsIds, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(goodsIds).setType(productType).build(), listener);
    }

    /**
     * Buys the product last described; the Purchase carries uid as obfuscated account id and the
     * SDK's order number as obfuscated profile id.
     */
    public void launchBilling(Activity activity, String goodsId, String uid, String qkOrderNo, BillingListener listener) {
        // These ids come back on the Purchase. handleVerifyError and PendingPurchaseView read the
        // profile id to find the pending order.
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setObfuscatedAccountId(uid).setObfuscatedProfileId(qkOrderNo);
        // ProductDetails is preferred when its id matches. SkuDetails is the fallback. With
        // neither, the call fails without opening Play.
        if (productDetails != null && productDetails.getProductId().equals(goodsId)) {
            BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            // Only subscriptions carry offers, and the first offer's token is used. One-time
            // products have none.
            if (offers != null && !offers.isEmpty()) {
                product.setOfferToken(offers.get(0).getOfferToken());
            }
            params.setProductDetailsParamsList(Collections.singletonList(product.build()));
        } else if (skuDetails != null && skuDetails.getSku().equals(goodsId)) {
            params.setSkuDetails(skuDetails);
        } else {
            listener.onBillingFailed(goodsId + " is not on sale");
            return;
        }
        // Set before the launch so that the purchase update finds it.
        billingListener = listener;
        BillingResult result = billingClient.launchBillingFlow(activity, params.build());
        if (!BillingUtil.isBillingOk(result)) {
            // Cleared on an immediate failure, so the listener is not answered a second time.
            billingListener = null;
            listener.onBillingFailed(errorOf(result));
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The listener is taken and cleared together, so each flow is answered once. An update
        // with no flow running is ignored.
        BillingListener listener = billingListener;
        billingListener = null;
        if (listener == null) {
            return;
        }
        if (BillingUtil.isBillingOk(result) && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase of the update is passed on.
            listener.onBillingSuccess(purchases.get(0));
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onBillingCancel();
        } else {
            listener.onBillingFailed(errorOf(result));
        }
    }

    /** Consumes a one-time purchase so it can be bought again; acknowledges a subscription. */
    public void confirmPurchase(Context context, Purchase purchase, Function2 callback) {
        // Decided by productType, that is, by the last query that set it.
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (result, token) -> callback.invoke(BillingUtil.isBillingOk(result), errorOf(result)));
        } else {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> callback.invoke(BillingUtil.isBillingOk(result), errorOf(result)));
        }
    }

    /** The server refused the purchase: its order is no longer waiting for verification. */
    public void handleVerifyError(Activity activity, Purchase purchase, int code) {
        // The identifiers may be missing, and then nothing is removed. The activity is not used.
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        Log.w(TAG, "verify refused " + code + " " + purchase.getOrderId());
        if (identifiers != null) {
            GooglePayManager.getInstance().removePendingOrder(identifiers.getObfuscatedProfileId());
        }
    }

    private static String errorOf(BillingResult result) {
        // A response code 3 with debug message "x" gives "billing error 3 x". A success gives "".
        return BillingUtil.isBillingOk(result) ? "" : "billing error " + result.getResponseCode() + " " + result.getDebugMessage();
    }

    /** Finishes the unconsumed purchases the server verified. */
    private final class PendingPurchaseView implements BillingCallback {
        private final Context context;

        PendingPurchaseView(Context context) {
            this.context = context;
        }

        @Override
        public void onPurchaseFinished(Purchase purchase, boolean sandbox) {
            // The pending order is removed only after a successful consume or acknowledge. The
            // sandbox flag is not used.
            confirmPurchase(context, purchase, (Function2<Boolean, String, Unit>) (ok, error) -> {
                Log.d(TAG, "finish unconsumed purchase " + purchase.getOrderId() + " " + ok + error);
                if (ok) {
                    GooglePayManager.getInstance().removePendingOrder(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
                return Unit.INSTANCE;
            });
        }

        @Override
        public void onPurchaseFailed(Purchase purchase, CodedException exception) {
            // Passes a null activity, which handleVerifyError ignores.
            handleVerifyError(null, purchase, exception.getCode());
        }

        /**
         * Payment and query errors are not acted on for purchases found this way.
         */
        @Override
        public void onPaymentError(String errorCode, String errorMessage) {
        }

        @Override
        public void onQueryError(String errorMessage) {
        }
    }
}

// Stand-in for Google Play Billing's BillingClient: connects, describes the products a run put on
// sale (standin.PlayBilling), lists, consumes and acknowledges the purchases the user owns, and runs
// purchase flows. A flow ends as the user not paying (USER_CANCELED) unless a test installed a
// PlayBilling.Payer that pays; then a Purchase is made with the flow's product and obfuscated ids.
// Answers come on the main looper, and only while connected.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import standin.MainThread;
import standin.PlayBilling;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    private static int orderCount;
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored in this stub; Play Billing's build refuses a client on which pending purchases
         * were never enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even when no purchases-updated listener was set. Play Billing's build throws in
         * that case. Here a flow's outcome is then silently dropped by update.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Always succeeds, with OK, once the main looper runs the posted task.
     * onBillingServiceDisconnected is never called here. The Play service can fail to set up or
     * can drop the connection later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        MainThread.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean supported = !FeatureType.PRODUCT_DETAILS.equals(feature) || PlayBilling.productDetailsSupported();
        return answer(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            String json = PlayBilling.product(product.productId, product.productType);
            try {
                if (json != null) {
                    list.add(new ProductDetails(json));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = answer(BillingResponseCode.OK, "");
        MainThread.post(() -> responseListener.onProductDetailsResponse(result, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skusList) {
            String json = PlayBilling.product(sku, params.skuType);
            try {
                if (json != null) {
                    list.add(new SkuDetails(json));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = answer(BillingResponseCode.OK, "");
        MainThread.post(() -> responseListener.onSkuDetailsResponse(result, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : PlayBilling.owned()) {
            if (PlayBilling.product(purchase.getProducts().get(0), params.productType) != null) {
                list.add(purchase);
            }
        }
        BillingResult result = answer(BillingResponseCode.OK, "");
        MainThread.post(() -> responseListener.onQueryPurchasesResponse(result, list));
    }

    /** Shows the purchase flow; how it ended comes to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first entry of the product details list is read, and its offer token is never
        // used.
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        String type = params.skuDetails != null ? ProductType.INAPP
                : params.productDetailsParamsList.get(0).productDetails.getProductType();
        // A disconnected client gets ITEM_UNAVAILABLE here. Play Billing answers a flow launched
        // while disconnected with SERVICE_DISCONNECTED.
        if (!connected || PlayBilling.product(productId, type) == null) {
            return answer(BillingResponseCode.ITEM_UNAVAILABLE, productId + " is not on sale");
        }
        PlayBilling.Payer payer = PlayBilling.payer();
        // No purchase screen is shown; the activity only reaches the installed Payer, and without
        // one every flow ends as USER_CANCELED.
        if (payer == null || !payer.pays(activity, productId)) {
            MainThread.post(() -> update(result(BillingResponseCode.USER_CANCELED, "the user did not pay"), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA.stand-in-" + (++orderCount)).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1).put("acknowledged", false)
                    .put("autoRenewing", ProductType.SUBS.equals(type))
                    .put("obfuscatedAccountId", params.obfuscatedAccountId).put("obfuscatedProfileId", params.obfuscatedProfileId);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PlayBilling.owned().add(purchase);
        MainThread.post(() -> update(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = answer(take(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        MainThread.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = take(params.purchaseToken);
        if (purchase != null) {
            try {
                PlayBilling.owned().add(new Purchase(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        MainThread.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** Removes the owned purchase with this token and returns it (null when none, or not connected). */
    private Purchase take(String purchaseToken) {
        for (Iterator<Purchase> it = PlayBilling.owned().iterator(); connected && it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return purchase;
            }
        }
        return null;
    }

    private void update(BillingResult result, List<Purchase> purchases) {
        if (connected && listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
    }

    /** The given answer while connected, else SERVICE_DISCONNECTED. */
    private BillingResult answer(int code, String message) {
        return connected ? result(code, code == BillingResponseCode.OK ? "" : message)
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}

/*
 * Queries Google Play product details through GooglePayManager and turns each ProductDetails into
 * a GoogleSku before passing the list to the listener. querySku reads one-time-purchase pricing.
 * querySubsSku reads the first pricing phase of the first subscription offer. Both converters run
 * inside the GooglePayManager callback. The listener always gets a list, which is empty when
 * details is null.
 */
package com.torrora.android.sdk;

import com.android.billingclient.api.ProductDetails;
import com.torrora.android.sdk.bean.GoogleSku;
import com.torrora.android.sdk.listener.GoogleSkuListener;
import com.account.verify.GooglePayManager;

import java.util.ArrayList;
import java.util.List;

public class StoreManager {

    public static void querySku(List<String> skuList, final GoogleSkuListener listener) {
        GooglePayManager.getInstance().querySkusV5(skuList,  (skuDetail)->buildSkuList(listener, skuDetail));
    }

    public static void querySubsSku(List<String> skuList, final GoogleSkuListener listener)  {
        GooglePayManager.getInstance().queryProductsV5(skuList,  (skuDetail)->buildSubsSkuList(listener, skuDetail));
    }
    private static void buildSubsSkuList(GoogleSkuListener listener, List details) {
        List<GoogleSku> list = new ArrayList<>();
        if (details != null) {
            // The raw List from the callback is cast without a check, so each element must be a
            // ProductDetails.
            for (ProductDetails s : (List<ProductDetails>) details) {
                GoogleSku sku = new GoogleSku();
                sku.skuId = s.getProductId();
                sku.type = s.getProductType();
                sku.title = s.getTitle();
                sku.name = s.getName();

                // Only offer 0 and its phase 0 are read. If that phase is an introductory one, its
                // price is stored rather than the recurring price.
                if (s.getSubscriptionOfferDetails() != null && s.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0) != null) {
                    ProductDetails.PricingPhase pricingPhase = s.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                    sku.price = pricingPhase.getFormattedPrice();
                    sku.currency = pricingPhase.getPriceCurrencyCode();
                    // Micros are the price times 1,000,000, so a price of 4.99 arrives as 4990000.
                    sku.amountMicros = pricingPhase.getPriceAmountMicros();
                }

                list.add(sku);
            }
        }
        listener.onResult(list);
    }

    private static void buildSkuList(GoogleSkuListener listener, List details) {
        List<GoogleSku> list = new ArrayList<>();
        if (details != null) {
            for (ProductDetails s : (List<ProductDetails>) details) {
                GoogleSku sku = new GoogleSku();
                sku.skuId = s.getProductId();
                sku.type = s.getProductType();
                sku.title = s.getTitle();
                sku.name = s.getName();
                // Without one-time offer details, price, currency and amountMicros are left unset,
                // but the sku is still added to the list.
                if (s.getOneTimePurchaseOfferDetails() != null) {
                    sku.price = s.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    sku.currency = s.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    sku.amountMicros = s.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                }

                list.add(sku);
            }
        }
        listener.onResult(list);
    }

}

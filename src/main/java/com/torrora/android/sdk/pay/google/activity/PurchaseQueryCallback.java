/*
 * Receives the result of the owned-purchase query started in queryProductDetails. On success it
 * hands the first purchase that matches the current order's goods id and is in state 1, Play
 * Billing's PURCHASED, to processPurchase. If none matches, it starts querySkuDetails to create a
 * new order, and a failed query ends the flow through failWithError.
 */
package com.torrora.android.sdk.pay.google.activity;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.billingclient.api.Purchase;
import com.account.verify.GooglePayManager;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

final class PurchaseQueryCallback extends Lambda implements Function3 {
    /**
     * A strong reference, held as long as this callback is alive.
     */
    final  GoogleBillingV5Activity activity;

    PurchaseQueryCallback(final GoogleBillingV5Activity activity) {
        super(3);
        this.activity = activity;

    }

    public final void handleQueryResult(boolean success, List<? extends Purchase> purchases, String error) {
        Intrinsics.checkNotNullParameter(purchases, "purchases");
        Intrinsics.checkNotNullParameter(error, "error");
        if (success) {
            Iterator it = purchases.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // Only each purchase's first product id is compared with the ordered goods id.
                boolean sameGoods = ((String) purchase.getProducts().get(0)).equals(GooglePayManager.getInstance().getOrderInfo().getGoodsId());
                if (sameGoods) {
                    if (purchase.getPurchaseState() == 1) {
                        GoogleBillingV5Activity.processPurchaseFrom(activity, purchase);
                        return;
                    }
                }
            }
            GoogleBillingV5Activity.querySkuDetailsFrom(activity);
        } else {
            GoogleBillingV5Activity.failWithError(activity, error);
        }
    }

    @Override
    public Object invoke(Object o, Object o1, Object o2) {
        handleQueryResult((Boolean) o, (List) o1, (String) o2);
        return Unit.INSTANCE;
    }
}

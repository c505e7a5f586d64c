// Stand-in for Google Play Billing's PurchasesUpdatedListener: how a purchase flow ended (purchases
// null unless it was paid).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

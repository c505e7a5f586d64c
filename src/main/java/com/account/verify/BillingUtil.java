/*
 * Reports success only when the given result's response code equals zero.
 */
package com.account.verify;

import com.android.billingclient.api.BillingResult;

public abstract class BillingUtil {
    public static boolean isBillingOk(BillingResult billingResult) {
        return billingResult.getResponseCode() == 0;
    }
}

/*
 * Reports success only when the given result's b() value equals zero.
 */
package com.account.verify;

import com.android.billingclient.api.h_2;

public abstract class BillingUtil {
    public static boolean isBillingOk(h_2 billingResult) {
        return billingResult.b() == 0;
    }
}

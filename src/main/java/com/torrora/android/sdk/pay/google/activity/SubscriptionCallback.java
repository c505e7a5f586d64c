package com.torrora.android.sdk.pay.google.activity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.billingclient.api.Purchase;
import com.account.verify.QuickGameCallbacks;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

final class SubscriptionCallback extends Lambda implements Function2 {
    final  Purchase purchase;

    SubscriptionCallback(final Purchase purchase) {
        super(2);
        this.purchase = purchase;
    }

    public final void notifySubscriptionResult(boolean success, String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The error text is checked for null but is not passed on.
        QuickGameCallbacks.INSTANCE.getSdkCallback().onGooglePlaySub((String) purchase.getProducts().get(0), purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.isAutoRenewing(), success);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        notifySubscriptionResult((Boolean) o, (String) o1);
        return Unit.INSTANCE;
    }
}

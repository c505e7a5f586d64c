/*
 * Kotlin three-argument lambda passed to querySkus: invoke casts its arguments to Boolean, List
 * and String and forwards only the list to the listener.
 */
package com.account.verify;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;



import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.List;

final class SkuQueryV5ResultCallback extends Lambda implements Function3 {
    final QueryGoogleSkuV5Listener listener;

    SkuQueryV5ResultCallback(QueryGoogleSkuV5Listener _listener) {
        // Arity 3 matches the three arguments that invoke receives.
        super(3);
        listener = _listener;
    }

    public final void handleResult(Boolean b, List list, String str) {
        listener.onResult(list);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        handleResult((Boolean) obj, (List) obj2, (String) obj3);
        return Unit.INSTANCE;
    }
}

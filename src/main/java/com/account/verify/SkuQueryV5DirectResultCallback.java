/*
 * Kotlin three-argument lambda passed to querySkusDirect: invoke casts its arguments to Boolean,
 * List and String and forwards only the list to the listener.
 */
package com.account.verify;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;



import com.torrora.android.sdk.listener.QueryGoogleSkuV5Listener;

import java.util.List;

final class SkuQueryV5DirectResultCallback extends Lambda implements Function3 {
    final QueryGoogleSkuV5Listener listener;

    SkuQueryV5DirectResultCallback(QueryGoogleSkuV5Listener _listener) {
        super(3);
        listener = _listener;
    }

    public final void handleResult(Boolean b, List list, String str) {
        listener.onResult(list);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        handleResult((Boolean) obj, (List) obj2, (String) obj3);
        // Unit.INSTANCE is the value a Kotlin function returning Unit must give back.
        return Unit.INSTANCE;
    }
}

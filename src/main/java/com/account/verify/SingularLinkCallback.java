/*
 * Singular link handler that forwards each resolved link to logLinkParams, which reads its deep
 * link, passthrough value and deferred flag.
 */
package com.account.verify;

import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

public final class SingularLinkCallback implements SingularLinkHandler {
    @Override
    public void onResolved(SingularLinkParams params) {
        logLinkParams(params);
    }

    private static void logLinkParams(SingularLinkParams params) {
        params.getDeeplink();
        params.getPassthrough();
        params.isDeferred();
    }
}

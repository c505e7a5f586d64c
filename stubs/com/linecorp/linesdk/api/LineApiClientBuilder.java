// Stand-in for the LINE SDK's LineApiClientBuilder.
package com.linecorp.linesdk.api;

import android.content.Context;

import standin.SignIns;

/**
 * Ignores channelId; the built client only logs out.
 */
public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return () -> SignIns.signOut(SignIns.LINE);
    }
}

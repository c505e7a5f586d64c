/*
 * Receives attribution results from the Solar Engine SDK; both the success and the failure
 * callback ignore what they are given.
 */
package com.account.verify;

import com.reyun.solar.engine.OnAttributionListener;

import org.json.JSONObject;

public final class AttributionListener implements OnAttributionListener {
    AttributionListener() {
    }

    public void onAttributionSuccess(JSONObject attribution) {
    }

    public void onAttributionFail(int errorCode) {
    }
}

/*
 * Logs the outcome of a heartbeat request under one tag and does nothing else with the response.
 */
package com.account.verify;

import android.util.Log;

import org.json.JSONObject;

public final class HeartbeatCallback implements ResultCallback {
    HeartbeatCallback() {
    }

    public void handleResponse(JSONObject result) {
        Log.d("GSHeartBeatHelper", "success");
    }

    @Override
    public void onFailed(CodedException error) {
        String message = error.getMessage();
        // Falls back to "onFailed" when the exception has no message.
        Log.w("GSHeartBeatHelper", message == null ? "onFailed" : message);
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a JSONObject throws ClassCastException here.
        handleResponse((JSONObject) result);
    }
}

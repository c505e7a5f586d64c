// Stand-in for TapSDK 3's TapDB analytics: records every call it is sent (Recorder "TapDB").
package com.tds.tapdb.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.Recorder;

/**
 * Calls are only recorded in this stub, while TapDB sends these events and properties to its
 * analytics service.
 */
public final class TapDB {
    private static final String SDK = "TapDB";

    private TapDB() {
    }

    public static void init(Context context, String clientId, String channel, String gameVersion) {
        Recorder.record(SDK, "init", clientId, channel, gameVersion);
    }

    public static void enableLog(boolean enable) {
        Recorder.record(SDK, "enableLog", enable);
    }

    public static void setUser(String userId) {
        Recorder.record(SDK, "setUser", userId);
    }

    public static void setName(String name) {
        Recorder.record(SDK, "setName", name);
    }

    public static void setLevel(int level) {
        Recorder.record(SDK, "setLevel", level);
    }

    public static void setServer(String server) {
        Recorder.record(SDK, "setServer", server);
    }

    public static void onCharge(String orderId, String product, long amount, String currencyType, String payment) {
        Recorder.record(SDK, "onCharge", orderId, product, amount, currencyType, payment);
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        Recorder.record(SDK, "trackEvent", eventName, properties);
    }

    public static void deviceInitialize(JSONObject properties) {
        Recorder.record(SDK, "deviceInitialize", properties);
    }

    public static void deviceUpdate(JSONObject properties) {
        Recorder.record(SDK, "deviceUpdate", properties);
    }

    public static void deviceAdd(JSONObject properties) {
        Recorder.record(SDK, "deviceAdd", properties);
    }

    public static void userInitialize(JSONObject properties) {
        Recorder.record(SDK, "userInitialize", properties);
    }

    public static void userUpdate(JSONObject properties) {
        Recorder.record(SDK, "userUpdate", properties);
    }

    public static void userAdd(JSONObject properties) {
        Recorder.record(SDK, "userAdd", properties);
    }

    public static void registerStaticProperties(JSONObject properties) {
        Recorder.record(SDK, "registerStaticProperties", properties);
    }

    public static void unregisterStaticProperty(String name) {
        Recorder.record(SDK, "unregisterStaticProperty", name);
    }

    public static void clearStaticProperties() {
        Recorder.record(SDK, "clearStaticProperties");
    }
}

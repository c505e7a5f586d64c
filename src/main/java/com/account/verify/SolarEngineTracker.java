/*
 * Reports orders and purchases to the Solar Engine analytics SDK when that SDK is bundled. init
 * checks for the SDK class, pre-initializes it with the Solar_AppKey metadata, builds a config
 * from manifest metadata and a string resource, and then starts the SDK. The static initialized
 * flag it sets gates trackOrder and trackPurchase, which return without sending anything while the
 * flag is false, so init must run before any event is tracked.
 */
package com.account.verify;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SolarEngineTracker {
    public static final SolarEngineTracker instance = new SolarEngineTracker();
    /**
     * Static flag read by the tracking methods. It stays false until a class check succeeds, and
     * is reset to false whenever a check fails.
     */
    private static boolean initialized;

    public final void init(Context context) {
        try {
            // The by-name lookup detects whether the optional SDK is present; if it is missing,
            // the method returns before touching any SDK type.
            Class.forName("com.reyun.solar.engine.SolarEngineManager");
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            return;
        }
        // preInit runs before the config is built and repeats the class check, setting
        // initialized again. Both steps read the same Solar_AppKey metadata.
        preInit(context);
        SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();
        if (MetaDataReader.getBoolean(context, "Solar_Log")) {
            builder.logEnabled();
        }
        // An identifier of 0 means the resource is absent, so the fb app id is set only when the
        // string exists and is non-empty.
        int resId = ResourceHelper.getIdentifier(context, "string", "solar_fb_appId");
        if (resId != 0) {
            String fbAppId = context.getResources().getString(resId);
            if (fbAppId.length() > 0) {
                Log.d("GSSolarEngine", "setFbAppId " + fbAppId);
                builder.setFbAppID(fbAppId);
            }
        }
        builder.isDebugModel(MetaDataReader.getBoolean(context, "Solar_DebugModel"));
        SolarEngineConfig config = builder.build();
        config.setOnAttributionListener(new AttributionListener());
        String appKey = MetaDataReader.getString(context, "Solar_AppKey");

        // The result arrives in logInitResult, where code 0 is logged as success and any other
        // code as a warning.
        SolarEngineManager.getInstance().initialize(context, appKey, config, SolarEngineTracker::logInitResult);
    }

    private static final void logInitResult(int code) {
        if (code == 0) {
            Log.d("GSSolarEngine", "init success");
        } else {
            Log.w("GSSolarEngine", "init fail " + code);
        }
    }

    public final void trackPurchase(String gameOrderNo, String qkOrderNo, String goodsId, String goodsName, double amount, String currency, Purchase purchase, Map extendInfo) {
        boolean sandbox;
        // A missing sandbox entry counts as false, and only a value equal to Boolean.TRUE counts
        // as true, so for example the string "true" is treated as false.
        Object sandboxValue = extendInfo.get("sandbox");
        if (sandboxValue != null) {
            sandbox = sandboxValue.equals(Boolean.TRUE);
        } else {
            sandbox = false;
        }

        // This log line runs before the initialized check, so the sandbox flag is logged even when
        // tracking is skipped.
        Log.d("GSSolarEngine", "paySuccess test: " + sandbox);
        if (!initialized) {
            return;
        }
        SEPurchaseEventModel purchaseModel;
        JSONObject properties = new JSONObject();
        // A JSONException here is swallowed, and the event is still sent with whatever keys were
        // added.
        try {
            properties.put("qk_order_no", qkOrderNo);
            Object sandboxEntry = extendInfo.get("sandbox");
            properties.put("sandbox", sandboxEntry != null ? sandboxEntry.equals(Boolean.TRUE) : false);
        } catch (JSONException e) {
        }
        // The game order number, amount, currency and goods fields fill the model; the remaining
        // arguments are fixed as two empty strings and two 1s.
        purchaseModel = new SEPurchaseEventModel(gameOrderNo, amount, currency, "", goodsId, goodsName, 1, 1, "", properties);
        SolarEngineManager.getInstance().trackPurchase(purchaseModel);
    }

    public final void trackOrder(String gameOrderNo, String qkOrderNo, String goodsId, String goodsName, double amount, String currency) {
        if (!initialized) {
            return;
        }
        SEOrderEventModel orderModel;
        JSONObject properties = new JSONObject();
        try {
            // The platform order number and the goods details go in as custom properties, while
            // the game order number, amount and currency use the model's own fields.
            properties.put("qk_order_no", qkOrderNo);
            properties.put("goods_id", goodsId);
            properties.put("goods_name", goodsName);
        } catch (JSONException e) {
        }
        // The order status sent is always the literal "create success".
        orderModel = new SEOrderEventModel(gameOrderNo, amount, currency, "", "create success", properties);
        SolarEngineManager.getInstance().trackOrder(orderModel);
    }

    private SolarEngineTracker() {
    }

    /**
     * Repeats init's class check and returns early, leaving initialized false, if the SDK class is
     * missing; otherwise it hands the metadata app key to the SDK's preInit.
     */
    private final void preInit(Context context) {
        try {
            Class.forName("com.reyun.solar.engine.SolarEngineManager");
            initialized = true;
        } catch (Exception e) {
            initialized = false;
            return;
        }
        String appKey = MetaDataReader.getString(context, "Solar_AppKey");

        SolarEngineManager.getInstance().preInit(context, appKey);
    }

}

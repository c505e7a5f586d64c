/*
 * Static bridge that forwards ad-revenue logging and conversion-listener registration to the
 * AppsFlyerHelper singleton. The string overload turns a network name into a MediationNetwork
 * constant and a JSON object string into a parameter map, then hands both to the typed overload.
 */
package com.torrora.android.sdk;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.MediationNetwork;
import com.account.verify.AppsFlyerHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerManager {


    public static void logAdRevenue(String mediationNetwork, MediationNetwork network, String monetizationNetwork, double eventRevenue, Map<String, Object> additionalParameters) {

        AppsFlyerHelper.getInstance().logAdRevenue(mediationNetwork, network, monetizationNetwork, eventRevenue, additionalParameters);
    }


    public static void logAdRevenue(String mediationNetwork, String networkName, String monetizationNetwork, double eventRevenue, String additionalParametersJsonStr) {
        try {
            // valueOf needs an exact, case-sensitive constant name; any other name throws, the
            // catch below prints the trace, and no revenue is logged.
            MediationNetwork medNet = MediationNetwork.valueOf(networkName);

            logAdRevenue(mediationNetwork, medNet, monetizationNetwork, eventRevenue, parseParams(additionalParametersJsonStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies each top-level key of a JSON object into a map, keeping values as org.json types, so
     * nested objects and arrays are not flattened. Null or empty input returns an empty map, and
     * so does text that fails to parse, because parsing finishes before any key is copied.
     */
    static Map parseParams(String jsonStr) {
        Map params = new HashMap();
        if (TextUtils.isEmpty(jsonStr)) {
            return params;
        }

        try {
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                Object obj = object.get(key);
                params.put(key, obj);
            }

        } catch (Exception e) {
            return params;
        }


        return params;
    }


    public static void setConversionListener(AppsFlyerConversionListener listener){
        AppsFlyerHelper.getInstance().setConversionListener(listener);
    }
}

package com.account.verify;

import android.content.Context;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;

import java.util.Map;

/**
 * AppsFlyer attribution, started by ThirdPartyInitializer with the dev key of the server's init
 * data; the game's ad revenue and conversion listener (AppsFlyerManager) go through here. Ad revenue
 * is dropped until init has run.
 */
public final class AppsFlyerHelper {
    private static final AppsFlyerHelper INSTANCE = new AppsFlyerHelper();

    private Context context;
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerHelper() {
    }

    public static AppsFlyerHelper getInstance() {
        return INSTANCE;
    }

    /** isTest turns on the SDK's debug log. */
    public void init(Context context, String devKey, boolean isTest) {
        this.context = context.getApplicationContext();
        AppsFlyerLib.getInstance().setDebugLog(isTest);
        AppsFlyerLib.getInstance().init(devKey, conversionListener, this.context);
        AppsFlyerLib.getInstance().start(this.context);
    }

    public void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, String currencyIso4217Code,
                             double revenue, Map<String, Object> additionalParameters) {
        if (context == null) {
            return;
        }
        AppsFlyerLib.getInstance().logAdRevenue(new AFAdRevenueData(monetizationNetwork, mediationNetwork, currencyIso4217Code, revenue), additionalParameters);
    }

    /** A listener set before init goes in with it; one set later is registered at once. */
    public void setConversionListener(AppsFlyerConversionListener listener) {
        conversionListener = listener;
        if (context != null) {
            AppsFlyerLib.getInstance().registerConversionListener(context, listener);
        }
    }
}

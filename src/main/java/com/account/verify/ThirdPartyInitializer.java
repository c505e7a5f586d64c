/*
 * Reads event-tracking and support SDK keys from the product config in GsDataManager's init data
 * and starts each SDK that has a non-empty key. initAppsFlyer also starts AIHelp, and initAdjust
 * starts only Adjust. getInitData() and getProductConfig() are dereferenced without checks, so
 * init data must already be loaded before either method is called. A missing EvtTool or per-SDK
 * config leaves that key empty, and that SDK is skipped.
 */
package com.account.verify;

import android.content.Context;
import android.text.TextUtils;

/**
 * @describe: 三方sdk初始化
 */
public final class ThirdPartyInitializer {

    public static final ThirdPartyInitializer INSTANCE = new ThirdPartyInitializer();

    private ThirdPartyInitializer() {}

    public final void initAppsFlyer(Context context) {
        String appsFlyerDevKey = "";
        // The dev key stays empty when EvtTool or its AppsFlyer config is missing, and then
        // AppsFlyer is not started.
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAfConfig() != null) {
            appsFlyerDevKey = GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAfConfig().getDevKey();
        }
        // Test mode is the default. It is false only when the AppsFlyer config exists and its
        // production flag is true; for example, a missing config gives isOnTest = true.
        boolean isOnTest = !(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAfConfig() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAfConfig().getProduction());
        if (!TextUtils.isEmpty(appsFlyerDevKey)) {
            AppsFlyerHelper.getInstance().init(context, appsFlyerDevKey, isOnTest);
        }

        String appKey = "";
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig() != null) {
            appKey=GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig().getAppkey();
        }
        String appId = "";
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig() != null) {
            appId=GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig().getAppid();
        }
        // A null appId or domain becomes an empty string, so AIHelpHelper never receives null for
        // them. appKey gets no such step, but TextUtils.isEmpty treats null as empty.
        if (appId == null) {
            appId = "";
        }
        String domain = "";
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig() != null) {
            domain=GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAihelpConfig().getDomain();
        }
        if (domain == null) {
            domain = "";
        }
        // AIHelp starts only when appKey is non-empty. An empty appId or domain does not stop it.
        if (!TextUtils.isEmpty(appKey)) {
            AIHelpHelper.INSTANCE.init(context, appKey, domain, appId);
        }
    }


    public final void initAdjust(Context context) {
        String adjustAppToken = "";
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAdjustConfig() != null) {
            adjustAppToken = GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAdjustConfig().getAppToken();
        }
        // Same rule as for AppsFlyer: Adjust runs in test mode unless its config exists and is
        // marked production.
        boolean isOnTest = !(GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAdjustConfig() != null && GsDataManager.INSTANCE.getInitData().getProductConfig().getEvtTool().getAdjustConfig().getProduction());
        if (!TextUtils.isEmpty(adjustAppToken)) {
            AdjustHelper.getInstance().init(context, adjustAppToken, isOnTest);
        }
    }
}

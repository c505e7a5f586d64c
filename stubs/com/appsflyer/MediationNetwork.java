// Stand-in for AppsFlyer's MediationNetwork: the ad mediation networks an ad revenue report can name.
package com.appsflyer;

public enum MediationNetwork {
    IRONSOURCE, APPLOVIN_MAX, GOOGLE_ADMOB, FYBER, APPODEAL, ADMOST, TOPON, TRADPLUS, YANDEX, CHARTBOOST, UNITY,
    TOPON_PTE, CUSTOM_MEDIATION, DIRECT_MONETIZATION_NETWORK
}

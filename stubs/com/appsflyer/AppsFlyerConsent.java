// Stand-in for AppsFlyer's AppsFlyerConsent: the DMA consent of a user subject to GDPR.
package com.appsflyer;

public final class AppsFlyerConsent {
    private final boolean hasConsentForDataUsage;
    private final boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        this.hasConsentForDataUsage = hasConsentForDataUsage;
        this.hasConsentForAdsPersonalization = hasConsentForAdsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    @Override
    public String toString() {
        return "dataUsage=" + hasConsentForDataUsage + " adsPersonalization=" + hasConsentForAdsPersonalization;
    }
}

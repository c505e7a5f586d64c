// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration: the SDK key, mediation provider
// and segments the SDK is set up with.
package com.applovin.sdk;

import com.applovin.mediation.MaxSegmentCollection;

public class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    final String mediationProvider;

    AppLovinSdkInitializationConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        /**
         * The segments are dropped in this stub; AppLovin's builder keeps them on the
         * configuration it builds.
         */
        public Builder setSegmentCollection(MaxSegmentCollection segmentCollection) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider);
        }
    }
}

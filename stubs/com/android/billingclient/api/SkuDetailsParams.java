// Stand-in for Google Play Billing's SkuDetailsParams (the older product query): ids and their type.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    List<String> skusList;
    String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Unlike Play Billing, build does not require the SKU type or the list to be set.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}

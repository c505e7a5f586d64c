// Stand-in for TapSDK 3's TapConfig: the client id, client token and region of a game.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public final String clientId;
    public final String clientToken;
    public final int regionType;

    TapConfig(String clientId, String clientToken, int regionType) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.regionType = regionType;
    }

    public static class Builder {
        private String clientId;
        private String clientToken;
        private int regionType;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        /**
         * The context is ignored in this stub, while TapSDK's builder keeps it for the SDK to use.
         */
        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(clientId, clientToken, regionType);
        }
    }
}

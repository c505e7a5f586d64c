// Stand-in for SolarEngine's SolarEngineConfig: logging, debug mode, Facebook app id and the
// attribution listener.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    final boolean logEnabled;
    final boolean debugModel;
    final String fbAppID;
    OnAttributionListener attributionListener;

    SolarEngineConfig(boolean logEnabled, boolean debugModel, String fbAppID) {
        this.logEnabled = logEnabled;
        this.debugModel = debugModel;
        this.fbAppID = fbAppID;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        this.attributionListener = listener;
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean debugModel;
        private String fbAppID;

        public Builder logEnabled() {
            logEnabled = true;
            return this;
        }

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder setFbAppID(String fbAppID) {
            this.fbAppID = fbAppID;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(logEnabled, debugModel, fbAppID);
        }
    }
}

// Stand-in for the TikTok Business SDK's TikTokBusinessSdk: records set-up (app ids and options),
// the start of tracking, the identified user, logout and the events it is sent (Recorder "TikTok").
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.EventName;

import standin.Recorder;

public final class TikTokBusinessSdk {
    private TikTokBusinessSdk() {
    }

    public enum LogLevel {
        NONE, INFO, WARN, DEBUG
    }

    public static class TTConfig {
        private String appId;
        private String ttAppId;
        private boolean autoIapTrack;
        private boolean debugMode;
        private LogLevel logLevel = LogLevel.NONE;

        /**
         * The context is ignored in this stub, while the TikTok Business SDK keeps the application
         * context for its tracking.
         */
        public TTConfig(Context context) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            autoIapTrack = true;
            return this;
        }

        public TTConfig openDebugMode() {
            debugMode = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static void initializeSdk(TTConfig config) {
        Recorder.record("TikTok", "initializeSdk", config.appId, config.ttAppId, "autoIapTrack=" + config.autoIapTrack,
                "debug=" + config.debugMode, config.logLevel);
    }

    public static void startTrack() {
        Recorder.record("TikTok", "startTrack");
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {
        Recorder.record("TikTok", "identify", externalId, externalUserName, phoneNumber, email);
    }

    public static void logout() {
        Recorder.record("TikTok", "logout");
    }

    public static void trackTTEvent(EventName event) {
        Recorder.record("TikTok", "trackTTEvent", event);
    }
}

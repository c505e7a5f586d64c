// Stand-in for Kochava's Tracker: records the start with the app GUID, the log level and the
// identity links it is sent (Recorder "Kochava").
package com.kochava.tracker;

import android.content.Context;

import com.kochava.tracker.log.LogLevel;

import standin.Recorder;

public final class Tracker {
    private static final Tracker instance = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void setLogLevel(LogLevel logLevel) {
        Recorder.record("Kochava", "setLogLevel", logLevel);
    }

    public void startWithAppGuid(Context context, String appGuid) {
        Recorder.record("Kochava", "startWithAppGuid", appGuid);
    }

    public void registerIdentityLink(String name, String identifier) {
        Recorder.record("Kochava", "registerIdentityLink", name, identifier);
    }
}

// Stand-in for Firebase Crashlytics: records whether crash reports are to be collected
// (Recorder "Crashlytics").
package com.google.firebase.crashlytics;

import standin.Recorder;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Recorder.record("Crashlytics", "setCrashlyticsCollectionEnabled", enabled);
    }
}

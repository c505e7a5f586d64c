// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: getToken gives this install's push
// token, made once per process (Recorder "FirebaseMessaging").
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import standin.Recorder;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        Recorder.record("FirebaseMessaging", "getToken");
        return Tasks.forResult(token);
    }
}

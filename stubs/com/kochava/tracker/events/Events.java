// Stand-in for Kochava's Events: sends events by name, recorded (Recorder "Kochava").
package com.kochava.tracker.events;

import standin.Recorder;

public final class Events {
    private static final Events instance = new Events();

    private Events() {
    }

    public static Events getInstance() {
        return instance;
    }

    public void send(String eventName) {
        Recorder.record("Kochava", "send", eventName);
    }

    public void sendWithString(String eventName, String eventData) {
        Recorder.record("Kochava", "send", eventName, eventData);
    }
}

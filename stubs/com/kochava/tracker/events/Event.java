// Stand-in for Kochava's Event: collects an event's name and values; send records it
// (Recorder "Kochava": "send(event name, {values})").
package com.kochava.tracker.events;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Recorder;

/**
 * Collects the event name and its values in insertion order, a repeated key replacing its value;
 * send only records them rather than sending them to Kochava as the SDK does.
 */
public final class Event implements EventApi {
    private final String eventName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static EventApi buildWithEventType(EventTypeApi eventType) {
        return new Event(eventType.getEventName());
    }

    public static EventApi buildWithEventName(String eventName) {
        return new Event(eventName);
    }

    private EventApi put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public EventApi setName(String name) {
        return put("name", name);
    }

    @Override
    public EventApi setCustomStringValue(String key, String value) {
        return put(key, value);
    }

    @Override
    public EventApi setCustomBoolValue(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public EventApi setCustomNumberValue(String key, double value) {
        return put(key, value);
    }

    @Override
    public EventApi setPrice(double price) {
        return put("price", price);
    }

    @Override
    public EventApi setCurrency(String currency) {
        return put("currency", currency);
    }

    @Override
    public EventApi setGooglePlayReceipt(String receiptData, String receiptSignature) {
        put("receipt", receiptData);
        return put("receiptSignature", receiptSignature);
    }

    @Override
    public void send() {
        Recorder.record("Kochava", "send", eventName, values);
    }
}

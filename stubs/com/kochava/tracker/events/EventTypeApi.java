// Stand-in for Kochava's EventTypeApi: a standard event type.
package com.kochava.tracker.events;

public interface EventTypeApi {
    String getEventName();
}

// Stand-in for Play Games Services v2's EventsClient: increments add to per-event counts (and are
// recorded, Recorder "PlayGames"); load returns the events counted so far.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.MainThread;
import standin.Recorder;

public class EventsClient {
    /**
     * The counts live in memory for this process only and every client shares them, so load lists
     * just the events incremented here, unlike Play Games, which keeps counts on its servers.
     */
    private static final Map<String, Long> counts = new LinkedHashMap<>();

    EventsClient(Activity activity) {
    }

    public void increment(String eventId, int incrementAmount) {
        synchronized (counts) {
            counts.merge(eventId, (long) incrementAmount, Long::sum);
        }
        Recorder.record("PlayGames", "incrementEvent", eventId, incrementAmount);
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        return loadByIds(forceReload);
    }

    public Task<AnnotatedData<EventBuffer>> loadByIds(boolean forceReload, String... eventIds) {
        List<Event> events = new ArrayList<>();
        synchronized (counts) {
            for (Map.Entry<String, Long> count : counts.entrySet()) {
                if (eventIds.length == 0 || Arrays.asList(eventIds).contains(count.getKey())) {
                    events.add(new Event(count.getKey(), count.getValue()));
                }
            }
        }
        return MainThread.succeed(new AnnotatedData<>(new EventBuffer(events)));
    }
}

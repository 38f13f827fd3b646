// Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService (no registry serves it
// here): records the events it is given instead of sending them.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class StatService {

    /** One reported event: its id and label. */
    public static final class Event {
        public final String id;
        public final String label;

        Event(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private StatService() {
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(new Event(eventId, label));
    }

    /**
     * Not in Baidu's StatService: this returns a copy of the events recorded, oldest first.
     */
    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}

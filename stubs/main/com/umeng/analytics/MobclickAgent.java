// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no registry serves it here):
// records what the app reports (page mode, signed-in profile, events) instead of sending it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    /**
     * Only AUTO exists in this stub; Umeng's PageMode also has MANUAL, LEGACY_AUTO and
     * LEGACY_MANUAL.
     */
    public enum PageMode { AUTO }

    /** One reported event: its id and a copy of its attributes. */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;

        Event(String id, Map<String, Object> attributes) {
            this.id = id;
            this.attributes = Collections.unmodifiableMap(
                    attributes == null ? new LinkedHashMap<>() : new LinkedHashMap<>(attributes));
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static PageMode pageMode;
    private static String profileId;

    private MobclickAgent() {
    }

    public static synchronized void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onProfileSignIn(String id) {
        profileId = id;
    }

    public static synchronized void onProfileSignOff() {
        profileId = null;
    }

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> map) {
        events.add(new Event(eventId, map));
    }

    // What a run reads back.

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized String getProfileId() {
        return profileId;
    }

    public static synchronized PageMode getPageCollectionMode() {
        return pageMode;
    }
}

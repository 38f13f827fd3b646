// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient (no registry serves it
// here): there is no positioning device, so the client hands out the location a run sets with
// the static setLocation(...). start() delivers it once to every registered listener, posted to
// the main looper as the SDK delivers its fixes; with no location set the fix carries
// Double.MIN_VALUE for latitude and longitude (the SDK's mark for "no fix"). Periodic re-delivery
// (the option's scan span) is not done.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation current;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption locOption;
    private boolean started;

    /**
     * The context goes unused, unlike in Baidu's client, which runs its positioning through a
     * service it starts with the context; here fixes come only from setLocation.
     */
    public LocationClient(Context context) {
    }

    /** Sets the location every client hands out from now on (a run's device position). */
    public static synchronized void setLocation(double latitude, double longitude, String address) {
        current = new BDLocation(latitude, longitude, address);
    }

    public static void setLocation(double latitude, double longitude) {
        setLocation(latitude, longitude, null);
    }

    /** Forgets the set location: later fixes report no position. */
    public static synchronized void clearLocation() {
        current = null;
    }

    private static synchronized BDLocation currentFix() {
        return current != null ? current : new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public synchronized void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        mainHandler.post(this::deliver);
    }

    public synchronized void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        List<BDAbstractLocationListener> targets;
        synchronized (this) {
            if (!started) {
                return;
            }
            // a copy: listeners may unregister themselves while being told
            targets = new ArrayList<>(listeners);
        }
        BDLocation fix = currentFix();
        for (BDAbstractLocationListener listener : targets) {
            listener.onReceiveLocation(fix);
        }
    }
}

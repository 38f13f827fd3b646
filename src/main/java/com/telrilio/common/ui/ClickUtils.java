/*
 * Rejects taps that come less than 500 ms after the last accepted tap, timed on the boot clock.
 */
package com.telrilio.common.ui;

import android.os.SystemClock;

/**
 * Guards against repeated taps.
 */
public class ClickUtils {

    private static long lastClickTime;

    /** True when this click comes within 500 ms of the last one let through. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap leaves the stored time unchanged: taps at 1000, 1300 and 1600 ms give
        // false, true, false.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

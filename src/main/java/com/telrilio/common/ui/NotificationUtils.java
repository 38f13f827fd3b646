/*
 * Clears, through the given manager, every notification this app posted; a null manager is
 * skipped.
 */
package com.telrilio.common.ui;

import android.app.NotificationManager;

/**
 * Notification helpers.
 */
public class NotificationUtils {

    /** Removes the notifications the app has shown. */
    public static void cancel(NotificationManager manager) {
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

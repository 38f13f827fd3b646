/*
 * Callbacks for status changes, scrolls between statuses, and header height changes.
 */
package com.telrilio.pulltorefresh;

public interface PullStateListener {

    void onStatusChanged(int status);

    void onScrolled(PullHandler pullHandler, int status, int oldStatus);

    void onHeaderChanged(int height);
}

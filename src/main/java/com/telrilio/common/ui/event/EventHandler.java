/*
 * Pairs a protected hook with a public final entry point, so the navigator can reach the hook but
 * subclasses cannot change how it is called.
 */
package com.telrilio.common.ui.event;

import com.telrilio.common.ui.navigation.ActivityNavigator;

/**
 * Told of every navigation ActivityNavigator makes, just before the screen is started (see
 * ActivityNavigator.setEventHandler).
 */
public abstract class EventHandler {

    protected abstract void onEvent(ActivityNavigator navigator);

    /** Lets ActivityNavigator, in another package, reach onEvent. */
    public final void dispatch(ActivityNavigator navigator) {
        onEvent(navigator);
    }
}

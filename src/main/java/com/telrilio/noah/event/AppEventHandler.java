/*
 * Subclasses EventHandler with an onEvent that takes no action on the navigator it receives.
 */
package com.telrilio.noah.event;

import com.telrilio.common.ui.navigation.ActivityNavigator;
import com.telrilio.common.ui.event.EventHandler;

public class AppEventHandler extends EventHandler {
    @Override
    protected void onEvent(ActivityNavigator navigator) {
    }
}

/*
 * Receives a Location holding a latitude and longitude.
 */
package com.telrilio.common.ui.location;

import com.telrilio.common.entries.Location;

/**
 * Receives a position fix.
 */
public interface LocationCallback {

    void onLocation(Location location);
}

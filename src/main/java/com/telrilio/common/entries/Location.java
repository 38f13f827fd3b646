/*
 * Holds a latitude and longitude pair, both public and mutable, with no range check.
 */
package com.telrilio.common.entries;

/**
 * A position fix.
 */
public class Location {

    public double latitude;
    public double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

/*
 * Holds a longitude and a latitude as doubles.
 */
package com.telrilio.noah.entries;

public class AppLocation {

    public double longitude;
    public double latitude;
}

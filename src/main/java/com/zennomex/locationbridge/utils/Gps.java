/*
 * A mutable coordinate pair whose toString gives lat,lon, for example 39.9,116.4.
 */
package com.zennomex.locationbridge.utils;

/**
 * A latitude/longitude pair in degrees.
 */
public class Gps {

    public double lat;
    public double lon;

    public Gps(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String toString() {
        return lat + "," + lon;
    }
}

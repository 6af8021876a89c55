/*
 * Immutable latitude and longitude pair.
 */
package com.evdatix.weather.model;

/**
 * 经纬度 (latitude, longitude)
 */
public class CityLocation {
    private double latitude;
    private double longitude;

    public CityLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // For example, 1.5 and 2.25 give "(1.5,2.25)".
        return "(" + latitude + "," + longitude + ")";
    }
}

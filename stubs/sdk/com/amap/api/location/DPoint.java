/*
 * Stand-in for com.amap.api.location.DPoint (AMap location SDK): a latitude and longitude.
 */
package com.amap.api.location;

public class DPoint {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

/*
 * Stand-in for com.amap.api.location.AMapLocation (AMap location SDK): a fix from the platform's
 * LocationManager, with the city and address the platform's Geocoder finds for it, or an error.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    public static final int LOCATION_TYPE_GPS = 1;
    /** any fix that does not come from GPS */
    private static final int LOCATION_TYPE_NETWORK = 6;

    private int errorCode = 0;
    private String errorInfo = "success";
    private final int locationType;
    private String city = "";
    private String address = "";

    AMapLocation(Location fix) {
        // The coordinates are the platform's WGS84 fix as given, whereas the AMap SDK reports
        // GCJ-02 coordinates for fixes in mainland China.
        super(fix);
        locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    void setAddress(String city, String address) {
        this.city = city == null ? "" : city;
        this.address = address == null ? "" : address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Stand-in for com.amap.api.location.AMapLocationListener (AMap location SDK): hears each fix or
 * error of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

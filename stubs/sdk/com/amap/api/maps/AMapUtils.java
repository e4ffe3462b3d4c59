/*
 * Stand-in for com.amap.api.maps.AMapUtils (AMap map SDK): distances on the earth.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /** the distance in metres between two points, on the WGS84 ellipsoid */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}

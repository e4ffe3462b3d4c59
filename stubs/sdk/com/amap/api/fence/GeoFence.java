/*
 * Stand-in for com.amap.api.fence.GeoFence (AMap geofence SDK): a round fence and whether the
 * device was last seen inside or outside it.
 */
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public class GeoFence {

    public static final int ADDGEOFENCE_SUCCESS = 0;

    final String customId;
    final DPoint center;
    final float radius;
    /** the last GEOFENCE_IN or GEOFENCE_OUT reported, 0 before the first fix */
    int status = 0;

    GeoFence(String customId, DPoint center, float radius) {
        this.customId = customId;
        this.center = center;
        this.radius = radius;
    }
}

/*
 * Stand-in for com.amap.api.fence.GeoFenceListener (AMap geofence SDK): hears that fences were
 * added.
 */
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}

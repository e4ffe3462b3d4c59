/*
 * Stand-in for com.amap.api.maps.LocationSource (AMap map SDK): where the map's my-location layer
 * gets the device's position from. The map activates it when the layer is enabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

/*
 * Stand-in for com.amap.api.maps.model.Marker (AMap map SDK): a marker kept on the map until it is
 * destroyed or the map is cleared.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> map;
    private final LatLng position;
    private final String title;
    private final int period;
    private final boolean visible;
    private BitmapDescriptor icon;

    /**
     * @param map the markers of the map this one is on
     */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.period = options.period;
        this.visible = options.visible;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getPeriod() {
        return period;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void destroy() {
        map.remove(this);
    }
}

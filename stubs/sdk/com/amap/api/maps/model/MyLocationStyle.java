/*
 * Stand-in for com.amap.api.maps.model.MyLocationStyle (AMap map SDK): the colours of the accuracy
 * circle around the device's position.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}

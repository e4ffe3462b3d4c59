/*
 * Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap map SDK): the image of a marker,
 * kept as a bitmap or as a drawable resource id.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}

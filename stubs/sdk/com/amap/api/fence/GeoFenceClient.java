/*
 * Stand-in for com.amap.api.fence.GeoFenceClient (AMap geofence SDK): watches the fixes of its own
 * AMapLocationClient and, when the device goes into or out of a fence, sends the broadcast named in
 * createPendingIntent with the extras "event" (GEOFENCE_IN or GEOFENCE_OUT) and "customId".
 */
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceClient {

    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AMapLocationClient locationClient;
    private final List<GeoFence> fences = new ArrayList<GeoFence>();
    private int activateAction = GEOFENCE_IN;
    private String broadcastAction;
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
        locationClient = new AMapLocationClient(this.context);
        locationClient.setLocationOption(new AMapLocationClientOption().setNeedAddress(false));
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getErrorCode() == 0) {
                    check(location);
                }
            }
        });
    }

    public void setActivateAction(int activateAction) {
        this.activateAction = activateAction;
    }

    public void createPendingIntent(String action) {
        broadcastAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void addGeoFence(DPoint center, float radius, final String customId) {
        final GeoFence fence = new GeoFence(customId, center, radius);
        fences.add(fence);
        // reported after the caller has had the chance to set its listener
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    List<GeoFence> added = new ArrayList<GeoFence>();
                    added.add(fence);
                    listener.onGeoFenceCreateFinished(added, GeoFence.ADDGEOFENCE_SUCCESS, customId);
                }
            }
        });
        locationClient.startLocation();
    }

    public void removeGeoFence() {
        fences.clear();
        locationClient.stopLocation();
    }

    private void check(AMapLocation location) {
        float[] distance = new float[1];
        for (GeoFence fence : fences) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    fence.center.getLatitude(), fence.center.getLongitude(), distance);
            // Only IN or OUT can come out here, so a GEOFENCE_STAYED bit in activateAction never
            // fires in this stub, while the AMap SDK also reports a device that stays inside a
            // fence.
            int status = distance[0] <= fence.radius ? GEOFENCE_IN : GEOFENCE_OUT;
            if (status == fence.status) {
                continue;
            }
            fence.status = status;
            if ((activateAction & status) != 0 && broadcastAction != null) {
                Intent intent = new Intent(broadcastAction);
                intent.putExtra("event", status);
                intent.putExtra("customId", fence.customId);
                context.sendBroadcast(intent);
            }
        }
    }
}

/*
 * Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK). Location is a device:
 * this client hands on to the platform's LocationManager (GPS and network providers), turns each
 * fix into an AMapLocation, looks up its city and address with the platform's Geocoder when asked,
 * and hands it to the listeners on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        locationManager.removeUpdates(platformListener);
        List<String> available = locationManager.getAllProviders();
        Location cached = null;
        try {
            for (String provider : PROVIDERS) {
                if (!available.contains(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, platformListener,
                        Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                    cached = last;
                }
            }
        } catch (SecurityException e) {
            fail(ERROR_NO_PERMISSION, "缺少定位权限");
            return;
        }
        if (cached != null && option.isLocationCacheEnable()) {
            final Location fix = cached;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        } else if (!available.contains(PROVIDERS[0]) && !available.contains(PROVIDERS[1])) {
            fail(ERROR_NO_PROVIDER, "没有可用的定位方式");
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver(Location fix) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        // The fix comes from the platform's providers in WGS84 coordinates, whereas the AMap SDK
        // reports GCJ-02 coordinates for positions in mainland China, so the same place can differ
        // by some hundreds of metres between the two.
        final AMapLocation location = new AMapLocation(fix);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            dispatch(location);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        location.setAddress(a.getLocality(), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                    }
                } catch (IOException e) {
                    android.util.Log.e("AMapLocationClient", "no address for the fix: " + e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(location);
                    }
                });
            }
        }, "AMapLocationClient-geocoder").start();
    }

    private void fail(int errorCode, String errorInfo) {
        final AMapLocation location = new AMapLocation(errorCode, errorInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(location);
            }
        });
    }

    private void dispatch(AMapLocation location) {
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}

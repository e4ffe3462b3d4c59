/*
 * Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK): finds places by
 * keyword (or by type when no keyword is given), in a city or around a point. It hands on to the
 * platform's Geocoder on a background thread and reports one page on the main thread, with code
 * 1000 on success.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;
    private static final double METRES_PER_DEGREE = 111320;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> page = new ArrayList<PoiItem>();
                int code = CODE_SUCCESS;
                try {
                    List<Address> found = search((query.pageNum + 1) * query.pageSize);
                    for (int i = query.pageNum * query.pageSize; found != null && i < found.size(); i++) {
                        Address a = found.get(i);
                        String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                        page.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()),
                                a.getFeatureName() != null ? a.getFeatureName() : line, line, a.getPhone()));
                    }
                } catch (Exception e) {
                    code = CODE_FAILURE;
                }
                final PoiResult result = new PoiResult(query, page);
                final int rCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private List<Address> search(int max) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        // The type is used only when the keyword is empty, whereas AMap's search narrows a keyword
        // by type as well.
        String name = !TextUtils.isEmpty(query.keyword) ? query.keyword : query.type;
        if (bound == null) {
            return geocoder.getFromLocationName(TextUtils.isEmpty(query.city) ? name : name + " " + query.city, max);
        }
        double lat = bound.center.getLatitude();
        double lng = bound.center.getLongitude();
        if (TextUtils.isEmpty(name)) {
            return geocoder.getFromLocation(lat, lng, max);
        }
        // The circle is approximated by a latitude/longitude box, so places in its corners, up to
        // about 1.41 times the radius away, can come back; AMap searches the circle itself. For
        // 1000 m at latitude 30: dLat = 1000 / 111320 ≈ 0.00898 and dLng = 0.00898 / cos 30° ≈
        // 0.01037.
        double dLat = bound.radius / METRES_PER_DEGREE;
        double dLng = dLat / Math.cos(Math.toRadians(lat));
        return geocoder.getFromLocationName(name, max, lat - dLat, lng - dLng, lat + dLat, lng + dLng);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageNum = 0;
        int pageSize = 20;

        /**
         * @param city empty for anywhere
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /**
         * @param radius in metres
         */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}

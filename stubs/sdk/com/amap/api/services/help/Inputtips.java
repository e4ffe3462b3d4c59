/*
 * Stand-in for com.amap.api.services.help.Inputtips (AMap search SDK): suggests place names for
 * typed text. It hands on to the platform's Geocoder on a background thread and reports on the
 * main thread, with code 1000 on success.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;
    private static final int MAX_TIPS = 10;

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<Tip>();
                int code = CODE_SUCCESS;
                try {
                    // The platform Geocoder has no city filter, so the city is only appended to
                    // the search text; the AMap service takes the city as a separate parameter of
                    // the query.
                    String name = TextUtils.isEmpty(query.city) ? query.keyword : query.keyword + " " + query.city;
                    List<Address> found = new Geocoder(context).getFromLocationName(name, MAX_TIPS);
                    if (found != null) {
                        for (Address a : found) {
                            String tip = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                            if (tip != null) {
                                tips.add(new Tip(tip));
                            }
                        }
                    }
                } catch (Exception e) {
                    code = CODE_FAILURE;
                }
                final int rCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetInputtips(tips, rCode);
                        }
                    }
                });
            }
        }, "Inputtips").start();
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}

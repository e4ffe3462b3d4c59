package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;

import java.net.URI;

/**
 * 网络请求：BASE_URL（type+method）、BASE_URL1（type+action）、车辆接口 CAR_URL+路径、天气。
 * The addresses are read at each call, so switching server (or a test) takes effect at once.
 */
public class HttpUtil {

    public static void get(RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.get(AppConstant.BASE_URL, params, handler);
    }

    /**
     * type and method travel in the query string, the params (files included) in the body.
     */
    public static void post(RequestParams params, String type, String method, AsyncHttpResponseHandler handler) {
        Client.mClient.post(AppConstant.BASE_URL + "?type=" + type + "&method=" + method, params, handler);
    }

    public static void get1(RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.get(AppConstant.BASE_URL1, params, handler);
    }

    public static void post1(RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.post(AppConstant.BASE_URL1, params, handler);
    }

    public static void getCar(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.get(AppConstant.CAR_URL + path, params, handler);
    }

    public static void postCar(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.post(AppConstant.CAR_URL + path, params, handler);
    }

    /**
     * 当日天气（HeWeather 3.0 格式），参数 city
     */
    public static void getWeatherinfo(RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.get(weatherUrl("/x3/weather"), params, handler);
    }

    /**
     * 空气污染指数及等级（errNum/retData 格式），参数 city
     */
    public static void getWeatherPollutionLevel(RequestParams params, AsyncHttpResponseHandler handler) {
        Client.mClient.get(weatherUrl("/apistore/aqiservice/aqi"), params, handler);
    }

    /**
     * 取消所有未完成的请求
     */
    public static void cancelAllClientRequest(Context context) {
        Client.mClient.cancelAllRequests(true);
    }

    /**
     * The weather services are asked on the host of BASE_URL.
     */
    private static String weatherUrl(String path) {
        URI uri = URI.create(AppConstant.BASE_URL);
        return uri.getScheme() + "://" + uri.getRawAuthority() + path;
    }
}

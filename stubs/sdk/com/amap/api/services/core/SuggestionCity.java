/*
 * Stand-in for com.amap.api.services.core.SuggestionCity (AMap search SDK): a city where a search
 * would find more. The platform's Geocoder suggests none, so nothing here makes one.
 */
package com.amap.api.services.core;

public class SuggestionCity {

    private String cityName;
    private String cityCode;
    private String adCode;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}

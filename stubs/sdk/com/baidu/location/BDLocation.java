/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK): a location record. Nothing in
 * the app fills one, so it holds no city.
 */
package com.baidu.location;

public class BDLocation {

    private String city;

    public String getCity() {
        return city;
    }
}

/*
 * Stand-in for com.amap.api.services.help.Tip (AMap search SDK): one suggested place name.
 */
package com.amap.api.services.help;

/**
 * Carries only a name; AMap's Tip also gives district, point and POI id.
 */
public class Tip {

    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

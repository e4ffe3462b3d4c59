/*
 * Stand-in for com.samsung.android.sdk.healthdata.HealthData (Samsung Health SDK): one record
 * read from S Health, its values by property name.
 */
package com.samsung.android.sdk.healthdata;

import java.util.Map;

public class HealthData {

    private final Map<String, Object> values;

    HealthData(Map<String, Object> values) {
        this.values = values;
    }

    public int getInt(String property) {
        Object value = values.get(property);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}

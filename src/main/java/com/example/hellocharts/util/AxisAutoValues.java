package com.example.hellocharts.util;

/**
 * Helper class to keep auto-generated axis values, the number of values and the number of digits after the decimal mark
 */
public class AxisAutoValues {
    /**
     * Starts empty so readers never see null before values are generated.
     */
    public float[] values = new float[0];
    public int decimals;
    public int valuesNumber;
}

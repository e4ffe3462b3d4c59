/*
 * Lets callers read and replace a chart's line chart data.
 */
package com.example.hellocharts.provider;

import com.example.hellocharts.model.LineChartData;

public interface LineChartDataProvider {
    LineChartData getLineChartData();
    void setLineChartData(LineChartData data);
}

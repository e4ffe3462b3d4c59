/*
 * Lets callers read and replace a chart's pie chart data.
 */
package com.example.hellocharts.provider;

import com.example.hellocharts.model.PieChartData;

public interface PieChartDataProvider {
    PieChartData getPieChartData();
    void setPieChartData(PieChartData data);
}

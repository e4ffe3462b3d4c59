/*
 * Contract for a chart that exposes and replaces its column chart data.
 */
package com.example.hellocharts.provider;

import com.example.hellocharts.model.ColumnChartData;

public interface ColumnChartDataProvider {
    ColumnChartData getColumnChartData();
    void setColumnChartData(ColumnChartData data);
}

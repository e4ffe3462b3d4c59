/*
 * Contract for a chart whose combined line and column data can be read and replaced.
 */
package com.example.hellocharts.provider;

import com.example.hellocharts.model.ComboLineColumnChartData;

public interface ComboLineColumnChartDataProvider {

    ComboLineColumnChartData getComboLineColumnChartData();
    void setComboLineColumnChartData(ComboLineColumnChartData data);
}

/*
 * Contract for a chart that hands out and accepts its bubble chart data.
 */
package com.example.hellocharts.provider;

import com.example.hellocharts.model.BubbleChartData;

public interface BubbleChartDataProvider {
    BubbleChartData getBubbleChartData();
    void setBubbleChartData(BubbleChartData data);
}

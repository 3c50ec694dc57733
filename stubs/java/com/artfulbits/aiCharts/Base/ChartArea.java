// Stand-in for com.artfulbits.aiCharts.Base.ChartArea of a commercial chart library, not served by
// any registry; only the members this app calls.
package com.artfulbits.aiCharts.Base;

/**
 * A plotting area of the chart, with its default X and Y axes.
 */
public class ChartArea {
    private final ChartAxis m_xAxis = new ChartAxis();
    private final ChartAxis m_yAxis = new ChartAxis();

    public ChartArea() {
    }

    public ChartAxis getDefaultXAxis() {
        return m_xAxis;
    }

    public ChartAxis getDefaultYAxis() {
        return m_yAxis;
    }
}

// Stand-in for com.artfulbits.aiCharts.Base.ChartSeries of a commercial chart library, not served by
// any registry; only the members this app calls.
package com.artfulbits.aiCharts.Base;

import java.util.ArrayList;
import java.util.List;

import com.artfulbits.aiCharts.Types.ChartTypes;

/**
 * A named series of (x, y) points drawn as the given chart type, in its back colour.
 */
public class ChartSeries {
    private final String m_name;
    private final ChartTypes m_type;
    private final PointCollection m_points = new PointCollection();
    private int m_backColor;

    public ChartSeries(final String name, final ChartTypes type) {
        m_name = name;
        m_type = type;
    }

    public void setBackColor(final int color) {
        m_backColor = color;
    }

    public PointCollection getPoints() {
        return m_points;
    }

    ChartTypes getType() {
        return m_type;
    }

    int getBackColor() {
        return m_backColor;
    }

    /**
     * The points of a series, in the order they were added.
     */
    public static class PointCollection {
        private final List<double[]> m_xy = new ArrayList<double[]>();

        PointCollection() {
        }

        public void addXY(final double x, final double y) {
            m_xy.add(new double[] { x, y });
        }

        List<double[]> getXY() {
            return m_xy;
        }
    }
}

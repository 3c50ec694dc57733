// Stand-in for com.artfulbits.aiCharts.Base.ChartAxis of a commercial chart library, not served by
// any registry; only the members this app calls.
package com.artfulbits.aiCharts.Base;

/**
 * An axis of a {@link ChartArea}. This stand-in draws no axes, labels or grid: it only keeps the
 * settings it is given.
 */
public class ChartAxis {
    /**
     * How the axis labels are placed.
     */
    public enum LabelLayoutMode {
        Hide
    }

    private LabelLayoutMode m_labelLayoutMode;
    private boolean m_gridVisible = true;
    private boolean m_visible = true;

    ChartAxis() {
    }

    public void setLabelLayoutMode(final LabelLayoutMode mode) {
        m_labelLayoutMode = mode;
    }

    public void setGridVisible(final boolean visible) {
        m_gridVisible = visible;
    }

    public void setVisible(final boolean visible) {
        m_visible = visible;
    }
}

// Stand-in for com.artfulbits.aiCharts.Base.ChartEngine of a commercial chart library, not served by
// any registry; only the members this app calls.
package com.artfulbits.aiCharts.Base;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.artfulbits.aiCharts.Types.ChartTypes;

/**
 * Keeps the chart's series and areas and draws the line series on a canvas, scaled so that all
 * their points fill the bounds (0, 0, width, height); the largest y is at the top.
 */
public class ChartEngine {
    private final List<ChartSeries> m_series = new ArrayList<ChartSeries>();
    private final List<ChartArea> m_areas = new ArrayList<ChartArea>();
    private final List<IInvalidateListener> m_listeners = new ArrayList<IInvalidateListener>();
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int m_width;
    private int m_height;

    public ChartEngine() {
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(2);
    }

    public List<ChartSeries> getSeries() {
        return m_series;
    }

    public List<ChartArea> getAreas() {
        return m_areas;
    }

    public void addInvalidateListener(final IInvalidateListener listener) {
        m_listeners.add(listener);
    }

    /**
     * Sets the size the chart is drawn in, and asks the listeners to redraw it.
     */
    public void setBounds(final int width, final int height) {
        m_width = width;
        m_height = height;
        for (IInvalidateListener listener : m_listeners) {
            listener.onInvalidate();
        }
    }

    public void draw(final Canvas canvas) {
        // The range of all line points, so every series is drawn on the same scale.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ChartSeries series : m_series) {
            if (series.getType() != ChartTypes.Line) {
                continue;
            }
            for (double[] xy : series.getPoints().getXY()) {
                minX = Math.min(minX, xy[0]);
                maxX = Math.max(maxX, xy[0]);
                minY = Math.min(minY, xy[1]);
                maxY = Math.max(maxY, xy[1]);
            }
        }
        // A single x or y value is drawn in the middle of the bounds.
        double spanX = maxX - minX;
        double spanY = maxY - minY;

        for (ChartSeries series : m_series) {
            if (series.getType() != ChartTypes.Line) {
                continue;
            }
            Path path = new Path();
            List<double[]> points = series.getPoints().getXY();
            for (int i = 0; i < points.size(); i++) {
                double[] xy = points.get(i);
                float x = (float) (spanX > 0 ? (xy[0] - minX) / spanX * m_width : m_width / 2.0);
                float y = (float) (spanY > 0 ? (maxY - xy[1]) / spanY * m_height : m_height / 2.0);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            m_paint.setColor(series.getBackColor());
            canvas.drawPath(path, m_paint);
        }
    }
}

/*
 * View that hosts an aiCharts ChartEngine, redrawing whenever the engine signals invalidation and
 * sizing the engine to the view's layout bounds. In rotated mode the chart is drawn turned 90
 * degrees clockwise, so its width and height are swapped in both layout and drawing.
 */
package com.lorrarel.www.util;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.artfulbits.aiCharts.Base.ChartEngine;
import com.artfulbits.aiCharts.Base.IInvalidateListener;

/**
 * Custom view (container) used to store Chart Engine; also manages Bounds and forward 'redraw' requests to the chart
 */
public class CustomChartView extends View {
    private boolean m_rotated;
    private ChartEngine m_chart;

    public CustomChartView(final Context context, final boolean rotated) {
        super(context);

        m_rotated = rotated;

        m_chart = new ChartEngine();
        // The engine requests redraws through this listener; invalidate() schedules onDraw.
        m_chart.addInvalidateListener(new IInvalidateListener() {
            @Override
            public void onInvalidate() {
                invalidate();
            }
        });
    }

    public ChartEngine getChart() {
        return m_chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_rotated) {
            canvas.save();
            // Moving the origin to the right edge and then rotating 90 degrees maps the chart's
            // top edge onto the view's right edge, which keeps the drawing inside the view.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
            m_chart.draw(canvas);
            canvas.restore();
        } else {
            m_chart.draw(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are pushed only when the layout size or position changed.
        if (changed) {
            if (m_rotated) {
                // When rotated, the chart's width is the view's height: a 300x500 view gives chart
                // bounds of 500x300.
                m_chart.setBounds(bottom - top, right - left);
            } else {
                m_chart.setBounds(right - left, bottom - top);
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }
}

// Stand-in for com.artfulbits.aiCharts.Base.IInvalidateListener of a commercial chart library, not
// served by any registry; only the members this app calls.
package com.artfulbits.aiCharts.Base;

/**
 * Told by the {@link ChartEngine} when the chart has to be drawn again.
 */
public interface IInvalidateListener {
    void onInvalidate();
}

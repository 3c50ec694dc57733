// Stand-in for com.artfulbits.aiCharts.Types.ChartTypes of a commercial chart library, not served by
// any registry; only the members this app calls.
package com.artfulbits.aiCharts.Types;

/**
 * The kinds of series the chart engine can draw.
 */
public enum ChartTypes {
    Line
}

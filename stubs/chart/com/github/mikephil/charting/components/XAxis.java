// Stand-in for the chart library's XAxis, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * The x axis. It is not drawn; its settings are ignored.
 */
public class XAxis {
    /** Where the x axis labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAxisLineColor(int axisLineColor) {
    }

    public void setTextColor(int textColor) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }
}

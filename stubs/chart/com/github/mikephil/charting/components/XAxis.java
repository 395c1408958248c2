// Stand-in for the chart library's XAxis, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * The x axis. It is not drawn; its settings are only kept.
 */
public class XAxis {
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int axisLineColor;
    private int textColor;
    private boolean drawGridLines = true;

    /** Where the x axis labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}

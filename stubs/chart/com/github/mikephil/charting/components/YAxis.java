// Stand-in for the chart library's YAxis, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * A y axis. LineChart scales its lines between the left axis's min and max; the other settings
 * are only kept.
 */
public class YAxis {
    private float axisMinValue;
    private float axisMaxValue;
    private int axisLineColor;
    private int textColor;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;

    /** The axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}

// Stand-in for the chart library's YAxis, with only what the app calls.
package com.github.mikephil.charting.components;

/**
 * A y axis. LineChart scales its lines between the left axis's min and max; the other settings
 * are ignored.
 */
public class YAxis {
    private float axisMinValue;
    private float axisMaxValue;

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
    }

    public void setTextColor(int textColor) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }
}

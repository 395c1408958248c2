// Stand-in for the chart library's LineDataSet, with only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The entries of one line, with its label, colours, widths and draw flags. Line width and circle
 * radius are in dp. Value text, highlight, cubic and fill settings are ignored.
 */
public class LineDataSet implements ILineDataSet {
    private final List<Entry> yVals;
    private String label;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = 0xFF000000;

    /**
     * @param yVals the entries, kept (not copied) by this set
     * @param label the label of the line
     */
    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    /** Returns the live list of entries. */
    public List<Entry> getYVals() {
        return yVals;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    /** Appends an entry; used by LineData.addEntry. */
    void addEntry(Entry entry) {
        yVals.add(entry);
    }

    /** Removes the entry at the given position in the list. */
    public void removeEntry(int index) {
        yVals.remove(index);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleColorHole(int circleColorHole) {
    }

    public void setValueTextColor(int valueTextColor) {
    }

    public void setValueTextSize(float valueTextSize) {
    }

    public void setDrawHighlightIndicators(boolean drawHighlightIndicators) {
    }

    public void setDrawCubic(boolean drawCubic) {
    }

    @Override
    public void setDrawFilled(boolean drawFilled) {
    }

    public void setFillColor(int fillColor) {
    }
}

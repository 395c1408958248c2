// Stand-in for the chart library's Entry, with only what the app calls.
package com.github.mikephil.charting.data;

/**
 * One point of a data set: a value at an x index.
 */
public class Entry {
    private final float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public void setXIndex(int xIndex) {
        this.xIndex = xIndex;
    }
}

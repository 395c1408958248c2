// Stand-in for the chart library's ILineDataSet, with only what the app calls.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * A line data set as seen through LineData.
 */
public interface ILineDataSet {

    int getEntryCount();

    void setDrawFilled(boolean drawFilled);

    void setLabel(String label);
}

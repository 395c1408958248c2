// Stand-in for the chart library's LineData, with only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The x-value labels and the line data sets of a chart.
 */
public class LineData {
    private final List<String> xVals = new ArrayList<>();
    private final List<ILineDataSet> dataSets = new ArrayList<>();

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    /** Removes the x-value label at the given position. */
    public void removeXValue(int index) {
        xVals.remove(index);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /** Returns the live list of data sets. */
    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    /** Returns the data set at the given position, or null if there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /**
     * Appends the entry to the data set at the given position.
     *
     * @param entry    the entry to add
     * @param setIndex the position of a LineDataSet in getDataSets()
     */
    public void addEntry(Entry entry, int setIndex) {
        ((LineDataSet) dataSets.get(setIndex)).addEntry(entry);
    }
}

/*
 * Draws meter readings as a line chart with two data sets, either live or from stored records.
 * Live frames go through showMeasurement, which appends to the first set, trims it to a short
 * window, tracks max and min for the current function and rescales the left axis. setRecords fills
 * either one set with time-labelled points or two sets with index-labelled points for comparison.
 * It does this only once, and records per-set max, min and time span in arrays that the getters
 * read by set position. Both paths post their chart work to the UI thread, and overflow readings
 * are plotted at 10001.
 */
package com.elnenia.peakmeter.app.fragment.display;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.device.protocol.model.NumericValue;
import com.elnenia.peakmeter.support.base.ActivityParentBase;

import java.util.ArrayList;
import java.util.List;

public final class GraphsViewHolder implements MeterViewHolder {
    static final String TAG = GraphsViewHolder.class.getSimpleName();
    private static final int COLOR_BLUE_LIGHT = Color.parseColor("#5EB7FA");
    private static final int COLOR_BLUE_DARK = Color.parseColor("#2367CE");
    Context context;
    LineChart chart;
    private TextView valuesView;
    private TextView funcView;
    private TextView emptyView;
    private LinearLayout contentLayout;

    /**
     * Function code of the last live frame; a change of code resets the running max and min.
     */
    int functionCode = -1;
    /**
     * Per-set statistics indexed by set position. Live mode allocates only one-element max and min
     * arrays, while setRecords allocates all four arrays, sized to the record list.
     */
    float[] maxValues;
    float[] minValues;
    long[] firstTimes;
    long[] lastTimes;

    /**
     * Set at the end of the record-loading runnable; from then on setRecords only logs.
     */
    boolean loaded = false;

    public GraphsViewHolder(Context context, View rootView) {
        this.context = context;

        chart = (LineChart) rootView.findViewById(R.id.lc_meter_graphs_chart);
        valuesView = (TextView) rootView.findViewById(R.id.tv_meter_graphs_values);
        funcView = (TextView) rootView.findViewById(R.id.tv_meter_graphs_func);
        // This must come after the lookups of valuesView and funcView, the only views updateLabels
        // writes to.
        updateLabels("0", "0", "", "");
        emptyView = (TextView) rootView.findViewById(R.id.tv_meter_graphs_empty_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_meter_graphs_content_layout);

        showEmptyMessage(BluetoothStatusManager.getInstance().isConnected() ? R.string.meter_no_data_hint : R.string.meter_not_connected_hint);

        initChart();
    }

    private LineDataSet createDataSet(String label, int setPosition) {
        List<Entry> entries = new ArrayList<>();
        LineDataSet set = new LineDataSet(entries, label);
        // Set 0 is the thick white line with circles and value text. Set 1 is a thin dark blue
        // line with no circles and transparent value text, so only its line shows.
        set.setLineWidth(setPosition == 0 ? 3 : 1.5f);
        if (setPosition == 0) {
            set.setCircleRadius(4f);
        } else {
            set.setDrawCircles(false);
        }
        set.setColor(setPosition == 0 ? Color.WHITE : COLOR_BLUE_DARK);
        set.setCircleColor(setPosition == 0 ? Color.WHITE : COLOR_BLUE_DARK);
        set.setValueTextColor(setPosition == 0 ? Color.WHITE : Color.TRANSPARENT);
        set.setValueTextSize(10f);
        set.setDrawHighlightIndicators(false);
        set.setDrawCubic(false);
        set.setDrawFilled(true);
        set.setFillColor(Color.WHITE);
        set.setCircleColorHole(COLOR_BLUE_LIGHT);
        return set;
    }

    /**
     * Removes the oldest x value and entry once more than four x values are shown.
     *
     * @param data     the chart data
     * @param setIndex the data set to trim
     */
    private void trimOldEntries(LineData data, int setIndex) {
        // The live chart holds at most five x values: at five, one is removed here before the
        // caller adds the next, so the count goes 5, 4, 5.
        if (data.getXValCount() > 4) {
            data.removeXValue(0);

            LineDataSet dataSet = (LineDataSet) data.getDataSets().get(setIndex);
            dataSet.removeEntry(0);

            // Label 0 was removed and every label moved left by one, so each remaining entry's x
            // index is lowered to stay under its label; only the given set is shifted.
            for (Entry entry : dataSet.getYVals()) {
                entry.setXIndex(entry.getXIndex() - 1);
            }
        }
    }

    void updateLabels(String max, String min, String function, String unit) {
        String maxValue = max, minValue = min;
        // Either sentinel shows as OL, including -9999 written as "-9999.0" by float
        // concatenation. Any other text must parse as a float, or Float.valueOf throws
        // NumberFormatException.
        if (!max.equalsIgnoreCase("OL") && Math.abs(Math.abs(Float.valueOf(max)) - 9999) < 1e-5) {
            maxValue = "OL";
        }
        if (!min.equalsIgnoreCase("OL") && Math.abs(Math.abs(Float.valueOf(min)) - 9999) < 1e-5) {
            minValue = "OL";
        }
        // The string resources are format patterns: the first takes max then min, the second takes
        // function then unit.
        valuesView.setText(String.format(context.getResources().getString(R.string.meter_graphs_values), maxValue, minValue));
        funcView.setText(String.format(context.getResources().getString(R.string.meter_graphs_func), function, unit));
    }

    private void setValuesVisible(boolean visible) {
        valuesView.setVisibility(visible ? View.VISIBLE : View.GONE);
        funcView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initChart() {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);

        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setDrawLabels(false);
        rightYAxis.setDrawGridLines(false);

        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisLeft().setAxisLineColor(Color.WHITE);
        chart.getAxisLeft().setDrawGridLines(false);


        chart.setAutoScaleMinMaxEnabled(true);
        chart.setDrawBorders(false);
        // no description text
        chart.setDescription(null);
        chart.setNoDataTextDescription(null);
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(COLOR_BLUE_LIGHT);
        chart.setBackgroundColor(COLOR_BLUE_LIGHT);

        // Touch is off for the live display; setRecords turns it back on when showing records.
        setInteractionEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.animateXY(2000, 2000);

        // A very large limit, so value labels keep being drawn however many entries are visible.
        chart.setMaxVisibleValueCount(10000 + 2);
        // two empty data sets, one per line
        LineData data = new LineData();
        // Exactly two sets are created here, and the two-set comparison in setRecords relies on
        // both of them existing.
        for (int i = 0; i < 2; i++) {
            // The label pattern takes the set index and a colour name.
            LineDataSet dataSet = createDataSet(String.format(context.getResources().getString(R.string.detail_contrast_title_line), i, (i == 1 ? "Blue" : "White")), i);

            data.addDataSet(dataSet);
        }

        chart.setData(data);
    }

    public void showChart() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyMessage(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Appends a live measurement to the first data set; max and min restart when the function changes.
     */
    @Override
    public void showMeasurement(final DataFrame dataFrame) {
        // A null frame is ignored before anything is posted; the context must be an
        // ActivityParentBase.
        if (dataFrame != null) {
            ((ActivityParentBase) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MS8236Function newFunction = dataFrame.getFunction();
                    NumericValue newNumericValue = dataFrame.getValue();
                    if (newFunction != null && newNumericValue != null) {

                        showChart();

                        // Live mode needs only position 0, and arrays already allocated by
                        // setRecords are reused as they are.
                        if (maxValues == null || minValues == null) {
                            maxValues = new float[1];
                            maxValues[0] = -9999;
                            minValues = new float[1];
                            minValues[0] = 9999;
                        }

                        LineData data = chart.getData();
                        if (data != null) {

                            ILineDataSet dataSet = data.getDataSetByIndex(0);
                            // Without set 0 the frame is logged and dropped, and the labels are
                            // left unchanged.
                            if (dataSet == null) {
                                Logger.warn(TAG, "lineChart has no data set, reinitial GraphsViewHolder");
                            } else {
                                // A new function code resets max and min, so readings of different
                                // functions are never combined into one range.
                                if (functionCode != newFunction.getFunctionCode()) {
                                    functionCode = newFunction.getFunctionCode();
                                    maxValues[0] = -9999;
                                    minValues[0] = 9999;
                                }

                                boolean isOverflow = newNumericValue.isOverflow();
                                // Overflow frames are still plotted, at 10001, but do not change
                                // max or min.
                                if (!isOverflow) {
                                    float newValue = newNumericValue.getFloatValue();
                                    maxValues[0] = (maxValues[0] - newValue) < 1e-5 ? newValue : maxValues[0];
                                    minValues[0] = (minValues[0] - newValue) > 1e-5 ? newValue : minValues[0];
                                }
                                // Trimming first means the new entry's x index, taken from the
                                // set's entry count, lands on the label appended next. For
                                // example, 5 entries trim to 4, and the new entry gets index 4,
                                // which is the fifth label.
                                trimOldEntries(data, 0);
                                data.addXValue(DateFormatter.formatTime(dataFrame.getTimestamp()));
                                data.addEntry(new Entry(isOverflow ? 10001f : newNumericValue.getFloatValue(), dataSet.getEntryCount()), 0);
                                // The axis is padded by a quarter of the range, or by 3 when max
                                // equals min. Example: max 5 and min 1 give a padding of 1, so the
                                // axis spans 0 to 6; max = min = 2 gives -1 to 5.
                                float separate = (maxValues[0] - minValues[0]) / 4;
                                separate = Math.abs(separate - 0) < 1e-5 ? 3 : separate;
                                chart.getAxisLeft().setAxisMaxValue(maxValues[0] + separate);
                                chart.getAxisLeft().setAxisMinValue(minValues[0] - separate);
                                // let the chart know it's data has changed
                                chart.notifyDataSetChanged();
                                // At most three x steps are visible at once; moveViewTo then
                                // shifts the viewport to the newest x index and its value.
                                chart.setVisibleXRangeMaximum(3);

                                // resize screen to always show the latest data
                                chart.moveViewTo(data.getXValCount(), newNumericValue.isOverflow() ? 10001f : newNumericValue.getFloatValue(), YAxis.AxisDependency.LEFT);

                                // Floats concatenate as, for example, "-9999.0", which
                                // updateLabels shows as OL while no numeric reading has arrived
                                // for this function.
                                updateLabels(maxValues[0] + "", minValues[0] + "", newFunction.getFunctionStr(), newFunction.getUnitStr());
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void setRecords(final List<DataRecordSet> dataRecordSets) {
        // A null list throws. Any other list, even an empty one, switches to the chart with touch
        // enabled and the max/min and function labels hidden.
        if (dataRecordSets != null) {

            showChart();
            setInteractionEnabled(true);
            setValuesVisible(false);

            if (loaded) {
                Logger.debug(TAG, "GraphsViewHolder had loaded the data");
            } else {

                // After live mode only max and min exist, so the null firstTimes still forces a
                // fresh allocation sized to the list, with every max and min reset to its
                // sentinel.
                if (maxValues == null || minValues == null || firstTimes == null || lastTimes == null) {
                    firstTimes = new long[dataRecordSets.size()];
                    lastTimes = new long[dataRecordSets.size()];
                    maxValues = new float[dataRecordSets.size()];
                    minValues = new float[dataRecordSets.size()];

                    for (int i = 0; i < dataRecordSets.size(); ++i) {
                        maxValues[i] = -9999;
                        minValues[i] = 9999;
                    }
                }

                ((ActivityParentBase) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs later on the UI thread, so the arrays are allocated
                        // beforehand; loaded becomes true only when this body finishes.
                        LineData data = chart.getData();
                        List<ILineDataSet> lineDataSets = data.getDataSets();

                        int setSize = dataRecordSets.size();
                        // Single set: x labels are formatted times. The loaded items must be
                        // non-empty, because the first and last give the time span.
                        if (setSize == 1) {
                            List<DataRecordItem> items = DataManager.getInstance().loadItemsBySetKey(dataRecordSets.get(0).getDataRecordSetKey());
                            firstTimes[0] = items.get(0).getTime();
                            lastTimes[0] = items.get(items.size() - 1).getTime();
                            for (int i = 0; i < items.size(); i++ ) {
                                DataRecordItem item = items.get(i);
                                data.addXValue(DateFormatter.formatTime(item.getTime()));
                                float value;
                                // OL plots at 10001, like a live overflow, and is kept out of max
                                // and min.
                                if (item.getValue().equals("OL")) {
                                    value = 10001;
                                } else {
                                    value = Float.valueOf(item.getValue());
                                }
                                if (!item.getValue().equals("OL")) {
                                    maxValues[0] = (maxValues[0] - value) < 1e-5 ? value : maxValues[0];
                                    minValues[0] = (minValues[0] - value) > 1e-5 ? value : minValues[0];
                                }
                                // Using the set's current entry count as the x index pairs each
                                // entry with the label just added.
                                data.addEntry(new Entry(value, lineDataSets.get(0).getEntryCount()), 0);
                            }
                            float separate = (maxValues[0] - minValues[0]) / 4;
                            separate = Math.abs(separate - 0) < 1e-5 ? 3 : separate;

                            chart.getAxisLeft().setAxisMaxValue(maxValues[0] + separate);
                            chart.getAxisLeft().setAxisMinValue(minValues[0] - separate);

                            // The unit is that of the set's readings. The function label comes
                            // from the record set itself.
                            updateLabels(maxValues[0] + "", minValues[0] + "", dataRecordSets.get(0).getFunction(), items.get(0).getUnit());
                        } else if (setSize == 2) {
                            // Two sets: both lose their fill, and set 0 is restyled thin, without
                            // circles and without value text, so the two lines differ only by
                            // colour.
                            for (int i = 0; i < setSize; i++) {
                                lineDataSets.get(i).setDrawFilled(false);
                                lineDataSets.get(i).setLabel(String.format(context.getResources().getString(R.string.detail_contrast_title_line), i, (i == 1 ? "Blue" : "White")));
                                if (i == 0) {
                                    ((LineDataSet) lineDataSets.get(i)).setDrawCircles(false);
                                    ((LineDataSet) lineDataSets.get(i)).setValueTextColor(Color.TRANSPARENT);
                                    ((LineDataSet) lineDataSets.get(i)).setLineWidth(1.5f);
                                }
                                List<DataRecordItem> items = DataManager.getInstance().loadItemsBySetKey(dataRecordSets.get(i).getDataRecordSetKey());
                                firstTimes[i] = items.get(0).getTime();
                                lastTimes[i] = items.get(items.size() - 1).getTime();
                                for (int j = 0; j < items.size(); j++) {
                                    // Both lines share the index labels, as many as the longer set has.
                                    if (j >= data.getXValCount()) {
                                        // Example: sets of 3 and 5 items give labels 0 to 4; the
                                        // first set adds 0, 1 and 2, and the second adds only 3
                                        // and 4.
                                        data.addXValue(j + "");
                                    }
                                    DataRecordItem item = items.get(j);
                                    if (!item.getValue().equals("OL")) {
                                        float value = Float.valueOf(item.getValue());
                                        maxValues[i] = (maxValues[i] - value) < 1e-5 ? value : maxValues[i];
                                        minValues[i] = (minValues[i] - value) > 1e-5 ? value : minValues[i];
                                    }
                                    data.addEntry(new Entry(item.getValue().equals("OL") ? 10001f : Float.valueOf(item.getValue()), lineDataSets.get(i).getEntryCount()), i);
                                }
                            }

                            float separate;
                            // The shared axis covers both sets, using the larger max and the
                            // smaller min, padded as in the single-set case.
                            float maxValue = maxValues[0] > maxValues[1] ? maxValues[0] : maxValues[1];
                            float minValue = minValues[0] < minValues[1] ? minValues[0] : minValues[1];
                            separate = (maxValue - minValue) / 4;
                            separate = Math.abs(separate - 0) < 1e-5 ? 3 : separate;
                            chart.getAxisLeft().setAxisMaxValue(maxValue + separate);
                            chart.getAxisLeft().setAxisMinValue(minValue - separate);
                        }
                        // Lists of a size other than 1 or 2 add no points but still refresh the
                        // chart and set loaded.
                        chart.notifyDataSetChanged();
                        loaded = true;
                    }
                });
            }
        } else {
            throw new IllegalArgumentException("data cannot be null");
        }
    }

    public void setInteractionEnabled(boolean enabled) {
        // enable touch gestures
        chart.setTouchEnabled(enabled);

        // enable scaling and dragging
        chart.setDragEnabled(enabled);
        chart.setScaleEnabled(enabled);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(enabled);
    }

    @Override
    public float getMaxValue(int setPosition) {
        // The arrays must already be allocated and setPosition must be within them, or array
        // access throws; after live mode alone, only position 0 exists.
        return maxValues[setPosition];
    }


    @Override
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public float getMinValue(int setPosition) {
        return minValues[setPosition];
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public long getFirstTime(int setPosition) {
        // firstTimes and lastTimes are allocated only by setRecords.
        return firstTimes[setPosition];
    }

    @Override
    public long getLastTime(int setPosition) {
        return lastTimes[setPosition];
    }
}

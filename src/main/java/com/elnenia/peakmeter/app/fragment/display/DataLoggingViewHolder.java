/*
 * Shows meter readings as a scrolling list and switches between an empty-state hint and that list.
 * Live frames come in through showMeasurement and are appended to the adapter on the UI thread. A
 * stored record set comes in through setRecords, which loads its items once, fills the adapter and
 * keeps the first and last time plus the max and min of the numeric values. The getters return
 * those single stored figures whatever set position is asked for.
 */
package com.elnenia.peakmeter.app.fragment.display;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.adapter.MeterDataLoggingAdapter;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.device.protocol.model.NumericValue;

import java.util.List;

public final class DataLoggingViewHolder implements MeterViewHolder {
    private static final String TAG = DataLoggingViewHolder.class.getSimpleName();
    RecyclerView recyclerView;
    MeterDataLoggingAdapter adapter;
    private TextView emptyView;
    private LinearLayout contentLayout;
    private Context context;

    /**
     * Guards setRecords: once a set has been loaded into the adapter, later calls only reveal the
     * list.
     */
    private boolean loaded = false;
    /**
     * Sentinels that any numeric reading replaces, so -9999 and 9999 remain only when no numeric
     * item was seen.
     */
    private float maxValue = -9999;
    private float minValue = 9999;
    private long firstTime = 0;
    private long lastTime = 0;

    public DataLoggingViewHolder(Context context, View rootView) {
        this.context = context;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_meter_data_logging_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_meter_data_logging_empty_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_meter_data_logging_content_layout);

        // The hint depends on the current connection state, and the content stays hidden until the
        // first data arrives.
        showEmptyMessage(BluetoothStatusManager.getInstance().isConnected() ? R.string.meter_no_data_hint : R.string.meter_not_connected_hint);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new MeterDataLoggingAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void showRecordList() {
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
     * Appends a live measurement to the list and scrolls to it.
     */
    @Override
    public void showMeasurement(final DataFrame dataFrame) {
        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context must be an AppCompatActivity, because this body is posted to its UI
                // thread where adapter and view changes must happen. Frames that lack a function
                // or a value are dropped without revealing the list.
                if (dataFrame != null) {
                    MS8236Function newFunction = dataFrame.getFunction();
                    NumericValue newNumericValue = dataFrame.getValue();
                    if (newFunction != null && newNumericValue != null) {
                        showRecordList();
                        adapter.addMeasurement(dataFrame);
                        // The entry just added sits at the last adapter position, so scrolling
                        // there keeps the newest reading in view.
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    public void setRecords(List<DataRecordSet> dataRecordSets) {
        if (dataRecordSets != null) {
            showRecordList();
            // Only a list of exactly one set is loaded, and only on the first such call; lists of
            // other sizes just reveal the list. The loaded items must be non-empty, since their
            // first and last elements give the time span.
            if (!loaded && dataRecordSets.size() == 1) {
                List<DataRecordItem> items = DataManager.getInstance().loadItemsBySetKey(dataRecordSets.get(0).getDataRecordSetKey());
                firstTime = items.get(0).getTime();
                lastTime = items.get(items.size() - 1).getTime();
                for (DataRecordItem item : items) {
                    // OL items are listed but kept out of max and min, and every other value must
                    // parse as a float. Example: with max -9999 and a value of 3.2, -9999 - 3.2 is
                    // below 1e-5, so max becomes 3.2; 9999 - 3.2 is above 1e-5, so min becomes 3.2
                    // too.
                    if (!item.getValue().equals("OL")) {
                        maxValue = (maxValue - Float.valueOf(item.getValue())) < 1e-5 ? Float.valueOf(item.getValue()) : maxValue;
                        minValue = (minValue - Float.valueOf(item.getValue())) > 1e-5 ? Float.valueOf(item.getValue()) : minValue;
                    }

                    adapter.addRecord(item);
                }
                // A single full refresh runs after all items have been added, rather than one per
                // item.
                adapter.notifyDataSetChanged();
                loaded = true;
            }
        }
    }

    @Override
    public float getMaxValue(int setPosition) {
        // setPosition is ignored, because this holder keeps figures for a single set.
        return maxValue;
    }


    @Override
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public float getMinValue(int setPosition) {
        return minValue;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public long getFirstTime(int setPosition) {
        return firstTime;
    }

    @Override
    public long getLastTime(int setPosition) {
        return lastTime;
    }
}

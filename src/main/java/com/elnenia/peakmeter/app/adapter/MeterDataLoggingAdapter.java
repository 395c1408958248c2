/*
 * Shows meter readings in one of two modes: live DataFrame readings held in a RingBuffer, or saved
 * DataRecordItem entries. Whether measurements is null picks the mode in getItemCount and in every
 * field of bindHolder. The adapter starts in live mode, and the first record passed to addRecord
 * switches it to record mode for good, since nothing sets measurements again.
 */
package com.elnenia.peakmeter.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.support.storage.RingBuffer;

import java.util.ArrayList;
import java.util.List;

public class MeterDataLoggingAdapter extends RecyclerView.Adapter<MeterDataLoggingViewHolder> {

    private static final String TAG = MeterDataLoggingAdapter.class.getSimpleName();
    protected Context context;
    private List<DataRecordItem> items;
    private RingBuffer measurements;

    public MeterDataLoggingAdapter(Context context) {
        this.context = context;
        // Created with size 7; it is the live-mode data source until addRecord clears it.
        measurements = new RingBuffer(7);
    }

    @Override
    public MeterDataLoggingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public MeterDataLoggingViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_meter_data_logging, viewGroup, false);
        return new MeterDataLoggingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeterDataLoggingViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MeterDataLoggingViewHolder holder, int position) {
        // Each field comes from the saved record in record mode, or from the frame at that
        // position in live mode.
        holder.funcText.setText(measurements == null ? items.get(position).getFunction() : ((DataFrame) measurements.get(position)).getFunction().getFunctionStr());
        // A frame whose value overflows shows OL instead of a number.
        holder.valueText.setText(measurements == null ? items.get(position).getValue() : ((DataFrame) measurements.get(position)).getValue().isOverflow() ? "OL" : ((DataFrame) measurements.get(position)).getValue().getValue() + "");
        holder.unitText.setText(measurements == null ? items.get(position).getUnit() : ((DataFrame) measurements.get(position)).getFunction().getUnitStr());
        // A check mark reflects the record's rel flag, or in live mode the frame's auto-range
        // flag; otherwise the column stays empty.
        holder.relText.setText(measurements == null ? items.get(position).getRel() ? "√" : "" : (((DataFrame) measurements.get(position)).isAutoRange() ? "√" : ""));
        holder.maxMinText.setText(measurements == null ? items.get(position).getMaxMin() : ((DataFrame) measurements.get(position)).getStatLabel());
        holder.timeText.setText(DateFormatter.format("HH:mm:ss", measurements == null ? items.get(position).getTime() : ((DataFrame) measurements.get(position)).getTimestamp()));
    }

    public void addRecord(DataRecordItem item) {
        if(item!=null){
            // The first record creates the list and drops the live buffer, which moves the adapter
            // into record mode.
            if (items == null) {
                items = new ArrayList<>();
                measurements = null;
            }
            items.add(item);
        }
    }

    public void addMeasurement(DataFrame frame) {
        if(frame!=null){
            measurements.add(frame);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return measurements == null ? items.size() : measurements.size();
    }
}

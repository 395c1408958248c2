/*
 * Looks up the six text views of one data logging row once, when the holder is created, so
 * MeterDataLoggingAdapter can fill in function, value, unit, rel flag, max/min and time on each
 * bind.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

public final class MeterDataLoggingViewHolder extends RecyclerView.ViewHolder{

    public TextView funcText;
    public TextView valueText;
    public TextView unitText;
    public TextView relText;
    public TextView maxMinText;
    public TextView timeText;

    public MeterDataLoggingViewHolder (View itemView){
        super(itemView);
        funcText = (TextView)itemView.findViewById(R.id.tv_meter_data_logging_func);
        valueText = (TextView) itemView.findViewById(R.id.tv_meter_data_logging_value);
        unitText = (TextView) itemView.findViewById(R.id.tv_meter_data_logging_unit);
        relText = (TextView) itemView.findViewById(R.id.tv_meter_data_logging_rel);
        maxMinText = (TextView) itemView.findViewById(R.id.tv_meter_data_logging_maxmin);
        timeText = (TextView) itemView.findViewById(R.id.tv_meter_data_logging_time);
    }
}

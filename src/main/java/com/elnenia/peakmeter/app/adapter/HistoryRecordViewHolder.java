/*
 * Looks up the views of one history record row once, when the holder is created, so binding code
 * reaches them through public fields instead of searching the layout each time.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

public class HistoryRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView timeText;
    public TextView exportButton;
    public TextView deleteButton;
    public CheckBox checkBox;
    public TextView noteButton;
    public RelativeLayout noteLayout;
    public EditText noteEdit;
    public TextView cancelButton;
    public TextView ensureButton;

    public HistoryRecordViewHolder(View itemView) {
        super(itemView);
        // Each cast must match the widget type in the row layout, or the constructor throws
        // ClassCastException.
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_history_record_list_item_note_check);
        noteButton = (TextView) itemView.findViewById(R.id.tv_history_record_list_item_note_btn);
        timeText = (TextView) itemView.findViewById(R.id.tv_history_record_list_item_time);
        titleText = (TextView) itemView.findViewById(R.id.tv_history_record_list_item_title);
        noteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_history_record_list_item_note_layout);
        noteEdit = (EditText) itemView.findViewById(R.id.ev_history_record_list_item_note_content);
        ensureButton = (TextView) itemView.findViewById(R.id.tv_history_tv_history_record_list_item_ensure_btn);
        cancelButton = (TextView) itemView.findViewById(R.id.tv_history_tv_history_record_list_item_cancel_btn);
        exportButton = (TextView) itemView.findViewById(R.id.tv_history_record_list_item_export);
        deleteButton = (TextView) itemView.findViewById(R.id.tv_history_record_list_item_delete);
    }


}

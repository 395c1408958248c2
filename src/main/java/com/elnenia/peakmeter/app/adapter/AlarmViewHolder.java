/*
 * Finds the views of one alarm row once, when the holder is created, so binding only has to set
 * their contents and listeners.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

public class AlarmViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView typeText;
    public TextView unitText;
    public TextView valueText;
    public RadioGroup radioGroup;
    public RadioButton onRadio;
    public RadioButton offRadio;
    public TextView deleteText;

    public AlarmViewHolder(View itemView) {
        super(itemView);

        checkBox = (CheckBox) itemView.findViewById(R.id.cb_tools_alarm_list_item_check);
        typeText = (TextView) itemView.findViewById(R.id.tv_tools_alarm_list_item_type);
        unitText=(TextView)itemView.findViewById(R.id.tv_tools_alarm_list_item_unit);
        valueText = (TextView) itemView.findViewById(R.id.tv_tools_alarm_list_item_value);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.rg_radio_group_selector);
        // The on and off labels are set here rather than on each bind because every row shows the
        // same ones. The adapter and the radio listener compare against these same radio ids.
        onRadio = ((RadioButton) itemView.findViewById(R.id.rb_radio_group_selector_selected));
        onRadio.setText(R.string.tools_alarm_toggle_on);
        offRadio = ((RadioButton) itemView.findViewById(R.id.rb_radio_group_selector_unselected));
        offRadio.setText(R.string.tools_alarm_toggle_off);
        deleteText = (TextView) itemView.findViewById(R.id.tv_tools_alarm_list_item_delete);
    }
}

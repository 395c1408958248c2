/*
 * Turns a row's alarm on or off when its radio group changes, storing the choice on the record at
 * the holder's current position and passing that record to AlarmRangeManager.
 */
package com.elnenia.peakmeter.app.adapter;

import android.widget.RadioGroup;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.util.AlarmRangeManager;

class AlarmRadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AlarmListAdapter adapter;
    final AlarmViewHolder holder;

    AlarmRadioCheckListener(AlarmListAdapter adapter, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than the on button counts as off.
        adapter.records.get(holder.getAdapterPosition()).setAlarmOn(checkedId == R.id.rb_radio_group_selector_selected);

        AlarmRangeManager.getInstance().updateAlarm(adapter.records.get(holder.getAdapterPosition()));
    }
}

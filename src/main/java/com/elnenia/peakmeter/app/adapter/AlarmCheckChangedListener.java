/*
 * Keeps the adapter's per-row checked flags in step with a row's checkbox, then reports the new
 * total of checked rows to the adapter's callback when one is set.
 */
package com.elnenia.peakmeter.app.adapter;

import android.widget.CompoundButton;

class AlarmCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

    final AlarmListAdapter adapter;
    final AlarmViewHolder holder;

    AlarmCheckChangedListener(AlarmListAdapter adapter, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        adapter.checkedStates.set(holder.getAdapterPosition(), isChecked);
        if (adapter.callback != null) {
            adapter.callback.setCheckedCount(adapter.countChecked());
        }
    }
}

/*
 * Keeps a row's checkbox in step with the adapter's checked-state list. Outside contrast mode, or
 * when unchecking, it reports the new checked count to the callback. In contrast mode, a third
 * check is undone and a toast names the limit of two.
 */
package com.elnenia.peakmeter.app.adapter;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.elnenia.peakmeter.R;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    CheckedChangeListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // The state is stored first so that getCheckedCount below includes this change.
        adapter.checkedStates.set(holder.getAdapterPosition(), checked);
        if (!adapter.contrastMode || !checked || adapter.getCheckedCount() <= 2) {
            if (adapter.callback != null) {
                adapter.callback.setCheckedCount(adapter.getCheckedCount());
            }
        } else {
            // Unchecking here fires this listener again with checked false. That call takes the
            // first branch and reports the corrected count.
            holder.checkBox.setChecked(false);
            adapter.checkedStates.set(holder.getAdapterPosition(), false);
            Toast.makeText(adapter.context, String.format(adapter.context.getResources().getString
                    (R.string.toast_history_max_contrast_checked_count), 2), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}

/*
 * Deletes one history row when its delete button is clicked. It removes the record and its checked
 * state from the adapter lists, animates the removal, and deletes the stored record set and its
 * items by key. When no rows remain, it shows the empty view.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;

class DeleteClickListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    DeleteClickListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A row already removed, still sliding out, has no position and nothing left to delete.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // Remove from data set
        DataRecordSet recordSetDelete = (DataRecordSet) adapter.records.remove(holder
                .getAdapterPosition());
        adapter.checkedStates.remove(holder.getAdapterPosition());
        adapter.notifyItemRemoved(holder.getAdapterPosition());
        // The set is deleted before its items, and both use the same key.
        DataManager.getInstance().deleteRecordSet(recordSetDelete.getDataRecordSetKey());
        DataManager.getInstance().deleteItemsOfSet(recordSetDelete.getDataRecordSetKey());
        if (adapter.records.isEmpty()) {
            adapter.callback.setEmptyViewVisible(true);
        }
    }
}

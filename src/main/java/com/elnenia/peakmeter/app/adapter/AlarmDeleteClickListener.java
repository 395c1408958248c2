package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenia.peakmeter.app.util.AlarmRangeManager;

class AlarmDeleteClickListener implements View.OnClickListener {

    final AlarmListAdapter adapter;
    final AlarmViewHolder holder;

    AlarmDeleteClickListener(AlarmListAdapter adapter, AlarmViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A row already removed, still sliding out, has no position and nothing left to delete.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // All three position lookups run before notifyItemRemoved, so they all give the same
        // index. The record and its checked state go together, keeping the two lists aligned.
        AlarmRangeManager.getInstance().removeAlarm(adapter.records.remove(holder.getAdapterPosition()));
        adapter.checkedStates.remove(holder.getAdapterPosition());
        // An emptied list calls the callback's showEmptyView, when a callback is set.
        if (adapter.records.isEmpty() && adapter.callback != null) {
            adapter.callback.showEmptyView();
        }
        adapter.notifyItemRemoved(holder.getAdapterPosition());
    }
}

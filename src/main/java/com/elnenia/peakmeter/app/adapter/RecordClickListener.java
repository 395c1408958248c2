package com.elnenia.peakmeter.app.adapter;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    RecordClickListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The holder's position at click time, which a delete above the row has moved.
        adapter.itemClickListener.onItemClick(view, holder, holder.getAdapterPosition());
    }
}

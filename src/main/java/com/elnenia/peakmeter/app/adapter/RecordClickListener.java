package com.elnenia.peakmeter.app.adapter;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;
    final int position;

    RecordClickListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Uses the position captured at bind time, not the holder's current adapter position.
        adapter.itemClickListener.onItemClick(view, holder, position);
    }
}

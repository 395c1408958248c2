package com.elnenia.peakmeter.app.adapter;

import android.view.View;

class NoteCancelListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    NoteCancelListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Closes without saving. The typed text is replaced from the record the next time the note
        // opens or the row is bound.
        holder.noteLayout.setVisibility(View.GONE);
        adapter.expandedPosition = -1;
        adapter.hideKeyboard(holder.noteLayout);
    }
}

/*
 * Closes a row's note editor without saving. It hides the editor, clears the adapter's expanded
 * position and hides the keyboard; the typed text stays in the field until the row is rebound or
 * reopened.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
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
        holder.noteLayout.setVisibility(View.GONE);
        adapter.expandedPosition = RecyclerView.NO_POSITION;
        adapter.hideKeyboard(holder.noteLayout);
    }
}

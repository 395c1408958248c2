/*
 * Opens or closes a row's note editor. Closing hides the editor, clears expandedPosition and hides
 * the keyboard. Opening first closes any other open editor, then fills the field from the record's
 * saved note or leaves it empty, and marks this row as expanded.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenia.peakmeter.app.dao.DataRecordSet;

class NoteToggleListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    NoteToggleListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // isShown is true only when the layout and all of its ancestors are visible.
        if (holder.noteLayout.isShown()) {
            holder.noteLayout.setVisibility(View.GONE);
            adapter.expandedPosition = RecyclerView.NO_POSITION;
            adapter.hideKeyboard(holder.noteLayout);
        } else {
            // Must run before expandedPosition is set below; otherwise it would close this row's
            // editor instead of the previous one.
            adapter.clearExpandedNote();
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteEdit.setText(((DataRecordSet) adapter.records.get(holder
                    .getAdapterPosition())).getHasNote() ? ((DataRecordSet) adapter.records
                    .get(holder.getAdapterPosition())).getNoteContent() : "");
            adapter.expandedPosition = holder.getAdapterPosition();
        }
    }
}

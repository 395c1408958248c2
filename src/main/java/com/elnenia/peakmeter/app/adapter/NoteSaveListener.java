/*
 * Saves the note typed in a row's editor. It closes the editor, stores the trimmed text on the
 * row's record set, sets hasNote only for non-empty text, and writes the set through the data
 * manager.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;

class NoteSaveListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    NoteSaveListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.noteLayout.setVisibility(View.GONE);
        adapter.expandedPosition = RecyclerView.NO_POSITION;

        DataRecordSet recordSet = (DataRecordSet) adapter.records.get(holder.getAdapterPosition());
        String note = holder.noteEdit.getText().toString().trim();
        // Whitespace-only input trims to empty, so it clears the note flag and stores an empty
        // string.
        recordSet.setHasNote(!TextUtils.isEmpty(note));
        recordSet.setNoteContent(note);
        // The in-memory record set already holds the new note, so the list shows it without
        // reloading.
        DataManager.getInstance().insertRecordSet(recordSet);
        adapter.hideKeyboard(holder.noteLayout);
    }
}

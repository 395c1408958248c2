/*
 * A click listener for TextListAdapter rows that moves the single selection to the clicked row and
 * reports the click with the row's text. It reads the position at click time through
 * getAdapterPosition, so the index reflects changes made after binding.
 */
package com.elnenia.peakmeter.support.common;

import android.view.View;

class TextClickListener implements View.OnClickListener {
    final TextListAdapter adapter;
    final TextHolder holder;

    TextClickListener(TextListAdapter adapter, TextHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Clicking the row that is already selected skips the swap; otherwise the new row is
        // marked and the previous holder is cleared.
        if (adapter.singleSelect && !holder.textView.isSelected()) {
            holder.textView.setSelected(true);
            adapter.selectedHolder.textView.setSelected(false);
            adapter.selectedHolder = holder;
            adapter.selectedPosition = holder.getAdapterPosition();
        }

        if (adapter.listener != null)
            adapter.listener.onItemClick(v, holder.getAdapterPosition(), (String) adapter.items.get(holder.getAdapterPosition()));
    }
}

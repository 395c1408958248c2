/*
 * Forwards a click on a whole alarm row to the adapter's selection listener, passing the view, the
 * holder and the position captured when the row was bound.
 */
package com.elnenia.peakmeter.app.adapter;

import android.view.View;

class AlarmItemClickListener implements View.OnClickListener {

    final AlarmListAdapter adapter;
    final AlarmViewHolder holder;
    final int position;

    AlarmItemClickListener(AlarmListAdapter adapter, AlarmViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectionListener.onItemClick(view, holder, position);
    }
}

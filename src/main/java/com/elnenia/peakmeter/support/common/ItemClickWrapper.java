/*
 * A click listener that captures a row's view, holder and data index at bind time and forwards
 * them to the adapter's item listener. The listener is read on each click, so one set after
 * binding still takes effect.
 */
package com.elnenia.peakmeter.support.common;

import android.view.View;

class ItemClickWrapper implements View.OnClickListener {
    final HeaderRecyclerAdapter adapter;
    final View view;
    final RecyclerHolder holder;
    final int position;

    ItemClickWrapper(HeaderRecyclerAdapter adapter, View view, RecyclerHolder holder, int position) {
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onItemClick(view, holder, position);
    }
}

/*
 * Callback passing the clicked view, its RecyclerView holder and the item position.
 */
package com.elnenia.peakmeter.app.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, RecyclerView.ViewHolder holder, int itemPosition);
}

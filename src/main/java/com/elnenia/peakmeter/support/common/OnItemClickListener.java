/*
 * A row-click callback whose position is the data index, not counting any header.
 */
package com.elnenia.peakmeter.support.common;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, RecyclerHolder holder, int position);
}

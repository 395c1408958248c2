/*
 * A row-click callback from TextListAdapter carrying the row's position and its text.
 */
package com.elnenia.peakmeter.support.common;

import android.view.View;

public interface OnTextItemClickListener {
    void onItemClick(View itemView, int position, String item);
}

/*
 * Lays out the 16-entry function list on a 6-column grid. Positions 0, 1 and 7 fill a row, 2 and 3
 * share one, and the rest sit three per row.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.support.v7.widget.GridLayoutManager;

class FunctionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final HistoryPopupController owner;

    FunctionSpanSizeLookup(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == 1 || position == 7 || position == 0) {
            return 6;
        } else if (position == 2 || position == 3) {
            return 3;
        }
        return 2;
    }
}

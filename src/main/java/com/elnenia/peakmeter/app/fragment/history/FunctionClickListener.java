/*
 * Applies a function filter when an entry of the history function grid is clicked.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

import com.elnenia.peakmeter.support.common.OnTextItemClickListener;

class FunctionClickListener implements OnTextItemClickListener {
    final HistoryPopupController owner;

    FunctionClickListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position, String text) {
        // Positions 1 and 7 hold the AC/DC and "other" entries, which span a full grid row and
        // ignore clicks.
        if (position == 1 || position == 7) {
            return;
        }
        owner.owner.setFunctionText(text);
        owner.functionPopup.dismiss();
        String filter = "heji://filter?function=" + text;
        owner.owner.applyFilter(1, filter);
    }
}

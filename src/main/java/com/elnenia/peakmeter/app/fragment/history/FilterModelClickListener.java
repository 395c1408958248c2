/*
 * Applies a model filter when a model is picked in the history model popup.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

import com.elnenia.peakmeter.support.common.OnTextItemClickListener;

class FilterModelClickListener implements OnTextItemClickListener {
    final HistoryPopupController owner;

    FilterModelClickListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position, String text) {
        owner.owner.setModelText(text);
        owner.modelPopup.dismiss();
        String filter = "heji://filter?model=" + text;
        // The model text is appended unencoded. Index 0 marks the model filter, where
        // FunctionClickListener uses 1.
        owner.owner.applyFilter(0, filter);
    }
}

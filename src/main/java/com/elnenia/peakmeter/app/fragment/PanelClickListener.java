/*
 * Defers each panel tap to the fragment's UI handler, so the swap runs after the click callback
 * returns.
 */
package com.elnenia.peakmeter.app.fragment;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final MeterFragment fragment;

    PanelClickListener(MeterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.uiHandler.post(new ItemClickRunnable(this, v));
    }
}

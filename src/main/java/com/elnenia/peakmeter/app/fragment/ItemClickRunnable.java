/*
 * Brings a tapped panel to the front: the view's tag holds its index, and unless that is already
 * the last index the fragment swaps the panel with the last one.
 */
package com.elnenia.peakmeter.app.fragment;

import android.view.View;

class ItemClickRunnable implements Runnable {
    final PanelClickListener listener;
    final View view;

    ItemClickRunnable(PanelClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        int fromIndex = (Integer) this.view.getTag();
        if (fromIndex != this.listener.fragment.panelViews.size() - 1) {
            this.listener.fragment
                    .swapPanels(this.listener.fragment.displayContainer, fromIndex,
                            this.listener.fragment.panelViews.size() - 1);
        }
    }
}

package com.elnenia.peakmeter.app.fragment.history;

import android.widget.PopupWindow;

class ModelPopupDismissListener implements PopupWindow.OnDismissListener {
    final HistoryPopupController owner;

    ModelPopupDismissListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    /**
     * Every dismissal, whatever its cause, calls onModelPopupDismissed on the owner.
     */
    @Override
    public void onDismiss() {
        owner.owner.onModelPopupDismissed();
    }
}

/*
 * Tells the ControlView whenever the history function popup closes, whether by an item click or by
 * toggleFunctionPopup.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.widget.PopupWindow;

class FunctionPopupDismissListener implements PopupWindow.OnDismissListener {
    final HistoryPopupController owner;

    FunctionPopupDismissListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.owner.onFunctionPopupDismissed();
    }
}

package com.elnenia.peakmeter.app.fragment.history;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final HistoryPopupController owner;

    DialogCancelListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    /**
     * Cancelling the menu dialog, for instance by back key, calls toggleMode on the owner.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.owner.toggleMode();
    }
}

/*
 * Listens for cancellation of ToolsMenuController's bottom dialog, registered in initDialog, and
 * reports it to that controller's ControlPresenter.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.content.DialogInterface;

class ToolsDialogCancelListener implements DialogInterface.OnCancelListener {
    final ToolsMenuController owner;

    ToolsDialogCancelListener(ToolsMenuController owner) {
        this.owner = owner;
    }

    /**
     * Cancelling the dialog calls onCloseAll on the presenter.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        owner.owner.onCloseAll();
    }
}

/*
 * Handles the delete button in ToolsMenuController's bottom dialog by routing the click to that
 * controller's ControlPresenter. The view argument is unused.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

class ToolsDeleteClickListener implements View.OnClickListener {
    final ToolsMenuController owner;

    ToolsDeleteClickListener(ToolsMenuController owner) {
        this.owner = owner;
    }

    /**
     * Deletes the checked alarms first, then calls onCloseAll.
     */
    @Override
    public void onClick(View v) {
        owner.owner.deleteChecked();
        owner.owner.onCloseAll();
    }
}

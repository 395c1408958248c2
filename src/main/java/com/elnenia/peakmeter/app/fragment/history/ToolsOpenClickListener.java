package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

class ToolsOpenClickListener implements View.OnClickListener {
    final ToolsMenuController owner;

    ToolsOpenClickListener(ToolsMenuController owner) {
        this.owner = owner;
    }

    /**
     * Calls enableSelected, then onCloseAll, on the presenter in that order.
     */
    @Override
    public void onClick(View v) {
        owner.owner.enableSelected();
        owner.owner.onCloseAll();
    }
}

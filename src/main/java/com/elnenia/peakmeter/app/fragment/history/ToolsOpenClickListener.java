package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

class ToolsOpenClickListener implements View.OnClickListener {
    final ToolsMenuController owner;

    ToolsOpenClickListener(ToolsMenuController owner) {
        this.owner = owner;
    }

    /**
     * Calls onStop, then onStart, on the presenter in that order.
     */
    @Override
    public void onClick(View v) {
        owner.owner.onStop();
        owner.owner.onStart();
    }
}

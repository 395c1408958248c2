/*
 * Switches the date popup to end-date selection when the end tab is clicked.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final HistoryPopupController owner;

    EndDateClickListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A click while the end tab is already active does nothing.
        if (owner.startSelected) {
            owner.animateIndicator();
            owner.calendar.setDate(owner.endTime);
            owner.startSelected = false;
        }
    }
}

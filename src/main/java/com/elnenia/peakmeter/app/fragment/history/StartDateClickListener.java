/*
 * Switches the date popup back to start-date selection when the start tab is clicked.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final HistoryPopupController owner;

    StartDateClickListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The indicator animates before startSelected flips, because it reads the flag.
        if (!owner.startSelected) {
            owner.animateIndicator();
            owner.calendar.setDate(owner.startTime);
            owner.startSelected = true;
        }
    }
}

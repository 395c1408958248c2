/*
 * Confirms the date range picked in the history date popup and hands it to the ControlView.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;
import android.widget.Toast;

import com.elnenia.peakmeter.R;

class CertainDateClickListener implements View.OnClickListener {
    final HistoryPopupController owner;

    CertainDateClickListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A start after the end is rejected with a toast and the popup stays open. Equal times
        // pass.
        if (owner.startTime > owner.endTime) {
            owner.owner.showToast(R.string.history_date_invalid, Toast.LENGTH_SHORT);
            return;
        }
        owner.datePopup.dismiss();
        owner.owner.setRange(owner.startTime, owner.endTime);
    }
}

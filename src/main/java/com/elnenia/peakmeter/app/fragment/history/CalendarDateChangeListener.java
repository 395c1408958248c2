/*
 * Stores the calendar's picked day in HistoryPopupController as the range start or end, according
 * to its startSelected tab flag.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.widget.CalendarView;

import com.elnenia.peakmeter.app.util.DateFormatter;

class CalendarDateChangeListener implements CalendarView.OnDateChangeListener {
    final HistoryPopupController owner;

    CalendarDateChangeListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        if (owner.startSelected) {
            // animateIndicator reads startSelected, so it must run before the flag flips. Picking
            // a start then jumps the calendar to the end date.
            owner.startTime = DateFormatter.getRangeStart(year, month, dayOfMonth);
            owner.animateIndicator();
            owner.startSelected = false;
            owner.calendar.setDate(owner.endTime);
        } else {
            owner.endTime = DateFormatter.getRangeEnd(year, month, dayOfMonth) - 1L;
        }
    }
}

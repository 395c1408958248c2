package com.elnenia.peakmeter.app.util;

import com.elnenia.peakmeter.LocaleConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time text and day bounds in the device's time zone. A range end is the first millisecond of the
 * next day, so it is exclusive.
 */
public class DateFormatter {

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, LocaleConstants.locale).format(new Date(millis));
    }

    /**
     * Time of day, as the graph labels show it.
     */
    public static String formatTime(long millis) {
        return format("HH:mm:ss", millis);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getRangeStart() {
        Calendar today = Calendar.getInstance();
        return getRangeStart(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public static long getRangeEnd() {
        Calendar today = Calendar.getInstance();
        return getRangeEnd(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param month 0 for January, as CalendarView passes it
     */
    public static long getRangeStart(int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        return day.getTimeInMillis();
    }

    public static long getRangeEnd(int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }
}

/*
 * Sets a preference's summary to its new value. For a list preference this is the label of the
 * matching entry, or no summary if the value is not among its values; for any other preference it
 * is the value's string. The value must be non-null, as toString is called on it.
 */
package com.elnenia.peakmeter.app.fragment;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            preference
                    .setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
        } else {
            preference.setSummary(stringValue);
        }

        return true;
    }
}

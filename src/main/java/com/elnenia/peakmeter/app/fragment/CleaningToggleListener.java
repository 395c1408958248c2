/*
 * Shows the keep-data list preference in the cache category only while the cleaning switch is on,
 * adding or removing it as the switch changes; returning true lets each new value be stored.
 */
package com.elnenia.peakmeter.app.fragment;

import android.support.v7.preference.Preference;

class CleaningToggleListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    CleaningToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(
            Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            if ((Boolean) newValue) {
                this.fragment.cacheCategory.addPreference(this.fragment.keepDataPref);
            } else {
                this.fragment.cacheCategory.removePreference(this.fragment.keepDataPref);
            }
        }

        return true;
    }
}

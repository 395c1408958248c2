/*
 * Sets up the settings screen. The preferences come from the settings XML, and the keep-data list
 * then gets a summary showing its chosen entry. That list is shown in the cache category only
 * while stored data cleaning is on. From then on CleaningToggleListener keeps its visibility in
 * step with the switch, and the shared summary listener refreshes the summary on each change.
 */
package com.elnenia.peakmeter.app.fragment;

import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.support.storage.PreferenceHelper;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * The listener keeps no state, so one instance serves every preference bound by bindSummary.
     */
    private final static Preference.OnPreferenceChangeListener SUMMARY_UPDATER = new SummaryChangeListener();

    ListPreference keepDataPref;
    PreferenceCategory cacheCategory;
    private SwitchPreference cleaningPref;

    private void initPreferences() {
        this.cacheCategory =
                (PreferenceCategory) findPreference(getResources().getString(R.string.settings_pref_cache_category_key));
        this.cleaningPref =
                (SwitchPreference) findPreference(getResources().getString(R.string.settings_pref_data_cleaning_key));
        this.keepDataPref =
                (ListPreference) findPreference(getResources().getString(R.string.settings_pref_keep_data_key));

        bindSummary(this.keepDataPref);
        if (PreferenceHelper.getBoolean(getActivity(),
                getResources().getString(R.string.settings_pref_data_cleaning_key))) {
            this.cacheCategory.addPreference(this.keepDataPref);
        } else {
            this.cacheCategory.removePreference(this.keepDataPref);
        }
        bindCleaningToggle();
    }

    private static void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(SUMMARY_UPDATER);

        // Runs the listener once with the stored value, so the summary is right before any change
        // is made.
        SUMMARY_UPDATER.onPreferenceChange(preference,
                PreferenceHelper.getString(preference.getContext(), preference.getKey()));
    }

    private void bindCleaningToggle() {
        this.cleaningPref.setOnPreferenceChangeListener(new CleaningToggleListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences, so the preferences exist before initPreferences
        // looks them up.
        super.onCreate(savedInstanceState);

        initPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_settings);
    }
}

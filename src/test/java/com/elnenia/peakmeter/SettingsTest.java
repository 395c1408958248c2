/*
 * Checks the Settings screen's preference list and the cleaning of old record sets at start. The
 * first test opens Settings from the title bar's right view and drives the list by clicking rows.
 * It idles the main looper after each click so that list changes and dialogs appear before they
 * are checked. The second test saves two sets and turns cleaning on with a seven-day keep period
 * in the default shared preferences. It then resets the app's singletons and calls the
 * application's onCreate again to act as the next start.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.activity.SettingsActivity;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.fragment.SettingsFragment;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.DateFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The Settings screen's cleaning switch and keep-data list, and the cleaning at the next start. */
public class SettingsTest extends AppTestBase {

    @Test
    public void cleaningSwitchShowsAndHidesKeepListWhoseSummaryShowsChoice() {
        MainActivity main = startApp().get();
        main.findViewById(R.id.tv_common_right_view).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class).get();
        // The preference fragment lives in fl_settings_frame, and its RecyclerView holds one row
        // per preference shown.
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fl_settings_frame);
        RecyclerView list = fragment.getListView();
        assertEquals(2, list.getAdapter().getItemCount()); // category and switch

        // Clicking the switch row turns cleaning on, which adds the keep-data row as the third
        // item.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Before any choice is made, the summary shows the default of 30 days.
        assertEquals("30 days", text(list.getChildAt(2), android.R.id.summary));

        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first choice in the dialog's list is 7 days, which then shows in the summary and is
        // stored as the string "7".
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7 days", text(list.getChildAt(2), android.R.id.summary));
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(settings).getString(settings.getString(R.string.settings_pref_keep_data_key), null));

        // Turning the switch off again removes the keep-data row.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // The title bar's left view acts as back.
        settings.findViewById(R.id.tv_common_left_view).performClick();
        assertTrue(settings.isFinishing());
    }

    /** Saves a set with two items, as Stop does, and waits until they are in the database. */
    private static void saveSet(String key, long startTime) {
        // Builds a set under the given key, whose two items are a second apart. Both items are
        // saved in one saveRecords call, which may finish later, hence the wait.
        DataRecordSet set = new DataRecordSet(key, "DMM", "MS8236", 0, "DCV", 6000L, startTime, startTime + 6000, false, "");
        DataManager.getInstance().saveRecords(set, Arrays.asList(
                new DataRecordItem("DCV", "1.000", "V", false, "", startTime, key),
                new DataRecordItem("DCV", "2.000", "V", false, "", startTime + 1000, key)));
        waitFor(() -> DataManager.getInstance().loadItemsBySetKey(key).size() == 2);
    }

    @Test
    public void nextStartWithCleaningOnDeletesOlderSetsWithTheirItems() {
        startApp();
        assertEquals(0, DataManager.getInstance().loadRecordSets().size()); // opens the new database
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        long now = DateFormatter.getCurrentTime();
        // With seven days kept, the set from 8 days ago is older than the limit and the set from 6
        // days ago is not.
        saveSet("old", now - 8 * day);
        saveSet("new", now - 6 * day);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preferences at once, so they are in place before the restart reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.settings_pref_data_cleaning_key), true)
                .putString(app.getString(R.string.settings_pref_keep_data_key), "7").commit();

        // the next start of the process: the app's singletons are made anew and the application created again
        resetApp();
        app.onCreate();
        // The test waits here because the cleaning may finish after onCreate returns.
        waitFor(() -> DataManager.getInstance().loadRecordSets().size() == 1);
        assertEquals("new", ((DataRecordSet) DataManager.getInstance().loadRecordSets().get(0)).getDataRecordSetKey());
        assertEquals(2, DataManager.getInstance().loadItemsBySetKey("new").size());
        // The old set's items are deleted along with the set itself.
        waitFor(() -> DataManager.getInstance().loadItemsBySetKey("old").isEmpty());
    }
}

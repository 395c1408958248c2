/*
 * Starts the main activity and checks that the application singleton is that activity's
 * application. It then clicks each of the four tabs from last to first and checks that only the
 * clicked tab's fragment is visible, with each fragment looked up by the tab's title. Two back
 * presses follow: the first shows the exit toast and keeps the activity running, and the second
 * finishes it.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TabWidget;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.fragment.HistoryFragment;
import com.elnenia.peakmeter.app.fragment.MeterFragment;
import com.elnenia.peakmeter.app.fragment.MoreFragment;
import com.elnenia.peakmeter.app.fragment.ToolsFragment;
import com.elnenia.peakmeter.support.common.MainFragmentTabHost;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The start, the four tabs and leaving with two back presses. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsFourTabsThatSwitchAndTwoBackPressesLeave() {
        MainActivity main = startApp().get();
        assertTrue(ApplicationPeakMeter.getInstance() == main.getApplication());
        MainFragmentTabHost tabs = main.findViewById(R.id.th_main_tab_layout);
        TabWidget bar = tabs.getTabWidget();
        assertEquals(4, bar.getTabCount());
        String[] titles = {"Meter", "History", "Tools", "More"};
        Class[] fragments = {MeterFragment.class, HistoryFragment.class, ToolsFragment.class, MoreFragment.class};
        for (int i = 3; i >= 0; i--) {
            bar.getChildTabViewAt(i).performClick();
            // Runs the fragment transaction posted by the click, so the checks below see the new
            // tab.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], tabs.getCurrentTabTag());
            assertTrue(fragments[i].isInstance(tabs.getFragment(titles[i])));
            assertTrue(tabs.getFragment(titles[i]).isVisible());
            for (int j = 0; j < 4; j++) {
                // A tab never opened has no fragment yet, so null counts as hidden rather than
                // throwing.
                assertEquals(i == j, tabs.getFragment(titles[j]) != null && tabs.getFragment(titles[j]).isVisible());
            }
        }

        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_press_to_exit), ShadowToast.getTextOfLatestToast());
        // One press only warns; leaving needs a second press.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

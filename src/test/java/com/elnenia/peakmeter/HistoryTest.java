/*
 * Exercises the History tab of MainActivity against record sets made through RecordingTestBase.
 * recordSets fills the database and opens the tab; each test then acts on rows, popups and bottom
 * menus and checks both the rows shown and, through storedSets, what the database holds.
 * Filtering, deleting and note saving finish off the main thread, so every check goes through
 * waitFor until the list or the database agrees. Popups are found as the application's latest
 * PopupWindow and bottom menus as the latest dialog, so each helper acts on whatever opened last.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenia.peakmeter.app.activity.DetailActivity;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** The History tab's list, filters, row actions, edit mode and contrast mode. */
public class HistoryTest extends RecordingTestBase {
    /**
     * Row titles are the model, the function and a duration label. storedSet matches a title by
     * the function name followed by a space, so "DC-V " picks V and "DC-mA " picks MA.
     */
    private static final String V = "MS8236 DC-V 10s", MA = "MS8236 DC-mA 10s";
    /**
     * The History tab's root view, fetched again after each showTab to this tab.
     */
    private View history;

    /** Records DC V sets (yesterday, when asked) and then a DC mA set, and opens the History tab. */
    private void recordSets(boolean yesterday, int voltSets) {
        startConnected(noon(yesterday ? -1 : 0));
        for (int i = 0; i < voltSets; i++) {
            // The volt sets use series 1, 3, 5 and so on, so each set has values of its own; the
            // mA set uses series 2.
            record(MS8236Function.DC_V, 2000, series(1 + 2 * i));
        }
        waitForSets(voltSets);
        // The clock moves to noon(0) before the mA set is recorded. This makes it newer than every
        // volt set and, when yesterday is true, puts it on a different day from them, which the
        // date filter test relies on.
        SystemClock.setCurrentTimeMillis(noon(0));
        record(MS8236Function.DC_mA, 2000, series(2));
        waitForSets(voltSets + 1);
        history = showTab(main, 1).getView();
    }

    private void tap(int id) {
        history.findViewById(id).performClick();
    }

    /** Waits for the list to show these rows (the filters run on a thread of their own). */
    private void assertTitles(String... expected) {
        // Children are read again on every poll, because the adapter rebinds rows when a filter
        // result arrives.
        waitFor(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < list().getChildCount(); i++) {
                titles.add(text(list().getChildAt(i), R.id.tv_history_record_list_item_title));
            }
            return titles.equals(Arrays.asList(expected));
        });
    }

    private RecyclerView list() {
        return history.findViewById(R.id.rv_history_record_list);
    }

    /** The record sets as the database holds them, read through a new session. */
    private static List<DataRecordSet> storedSets() {
        // A new greenDAO session reads rows from the database rather than entities an older
        // session may hold, so saves made in the background show up.
        return DataManager.getInstance().getDaoMaster().newSession().getDataRecordSetDao().loadAll();
    }

    private static DataRecordSet storedSet(String title) {
        // findFirst().get() throws when no stored set matches, which fails the test.
        return storedSets().stream().filter(set -> title.contains(set.getFunction() + " ")).findFirst().get();
    }

    /** Drags a row to the left as a finger does and returns it. */
    private View swipe(int position) {
        View row = list().getChildAt(position);
        // Touches start 20 pixels in from the list's right edge, at the row's vertical middle.
        float x = list().getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four events 10 ms apart, each 150 pixels further left than the last: a 450 pixel
            // drag from down to up.
            list().dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], x - 150 * i, y, 0));
        }
        // The row must come to rest scrolled by exactly the width of its action buttons.
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.history_swipe_actions_width), row.getScrollX());
        return row;
    }

    private void note(View row, String text, int button) {
        // Opens the row's note editor, replaces its text and then taps the given button, save or
        // cancel.
        row.findViewById(R.id.tv_history_record_list_item_note_btn).performClick();
        ((EditText) row.findViewById(R.id.ev_history_record_list_item_note_content)).setText(text);
        row.findViewById(button).performClick();
    }

    private static View popup() {
        // The latest PopupWindow shown anywhere in the application, so the result is the popup
        // that the last tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tapItem(int listId, String label) {
        // Idling lets the popup's list lay out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A label that is not found fails the test at once instead of leaving the filter as it
        // was.
        throw new AssertionError(label + " not in the popup");
    }

    /** Picks a day in the calendar as a tap on it does. */
    private static void pickDay(long time) {
        CalendarView calendar = popup().findViewById(R.id.cv_history_date_calendar_selector);
        // The app's listener sits in the CalendarView's private delegate, so reflection fetches
        // it. The two field names belong to the platform's CalendarView.
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, as onSelectedDayChange expects, so it passes through
        // unchanged.
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps rows once the list has been laid out anew, as it is before a finger gets there. */
    private void check(int... positions) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int position : positions) {
            list().getChildAt(position).performClick();
        }
    }

    private static void tapMenu(int id) {
        // The bottom menu is the latest dialog; its left and right buttons carry the current
        // mode's actions.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private String title() {
        return text(history, R.id.tv_common_title_view);
    }

    @Test
    public void listIsNewestFirstFlipsAndFiltersByModelFunctionAndDateRange() {
        recordSets(true, 1);
        // Newest first: the mA set from noon(0) comes before the volt set from noon(-1).
        assertTitles(MA, V);
        tap(R.id.tv_history_time_selector);
        // The time selector reverses the order.
        assertTitles(V, MA);

        tap(R.id.tv_history_model_selector);
        // Picking the MS8236 model under Digital Multimeters keeps both sets and names the
        // selector after the model.
        tapItem(R.id.rv_history_model_selector_left, "Digital Multimeters");
        tapItem(R.id.rv_history_model_selector_right, "MS8236");
        assertEquals("MS8236", text(history, R.id.tv_history_model_selector));
        assertTitles(V, MA);

        tap(R.id.tv_history_function_selector);
        // Function "V" hides the mA set, and "All" brings it back.
        tapItem(R.id.rv_history_function_selector, "V");
        assertTitles(V);
        tap(R.id.tv_history_function_selector);
        tapItem(R.id.rv_history_function_selector, "All");
        assertTitles(V, MA);

        tap(R.id.rl_history_date_layout);
        // A single day picked and confirmed keeps only the sets from that day, here the mA set.
        pickDay(noon(0));
        popup().findViewById(R.id.tv_history_date_certain).performClick();
        assertTitles(MA);

        tap(R.id.rl_history_date_layout);
        // After the start title is tapped, picking noon(0) and then noon(-1) is refused with the
        // invalid date toast, and the list keeps the one-day filter.
        popup().findViewById(R.id.tv_history_date_start_title).performClick();
        pickDay(noon(0));
        pickDay(noon(-1));
        popup().findViewById(R.id.tv_history_date_certain).performClick();
        assertEquals(main.getString(R.string.history_date_invalid), ShadowToast.getTextOfLatestToast());
        assertTitles(MA);

        // Reset clears the date filter, while the reversed order stays in force.
        tap(R.id.tv_history_date_reset);
        assertTitles(V, MA);
    }

    @Test
    public void swipedRowDeletesItsSetOrExportsItWithItsNote() throws Exception {
        recordSets(true, 1);
        assertTitles(MA, V);
        // The key of the second stored set, whose items must leave the database along with the row
        // deleted from the top.
        String deleted = storedSets().get(1).getDataRecordSetKey();
        View delete = swipe(0).findViewById(R.id.tv_history_record_list_item_delete);
        delete.performClick();
        // a second tap while the row slides out
        delete.performClick();
        // After both taps only one set remains, so the second tap removed nothing more.
        assertTitles(V);
        // The set and its items are removed in the background, so the test waits for both.
        waitFor(() -> storedSets().size() == 1 && DataManager.getInstance().loadItemsBySetKey(deleted).isEmpty());
        list().getChildAt(0).performClick();
        // Tapping a row outside any mode starts DetailActivity with that set in a parcelable list
        // extra.
        List<DataRecordSet> opened = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra(
                "com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS");
        assertEquals("DC-V", opened.get(0).getFunction());

        // Leading and trailing spaces are trimmed before the note is stored.
        note(list().getChildAt(0), "  warm-up  ", R.id.tv_history_tv_history_record_list_item_ensure_btn);
        waitFor(() -> "warm-up".equals(storedSets().get(0).getNoteContent()));
        swipe(0).findViewById(R.id.tv_history_record_list_item_export).performClick();
        // The sheet is named after the function. Cell (0, 0) carries the note and cell (1, 1) the
        // header, and rows 2 to 8 hold the seven stored values, series(1)[1] to series(1)[7].
        Sheet sheet = sharedWorkbook(main).getSheet(0);
        assertEquals("DC-V", sheet.getName());
        assertEquals("Note : warm-up", sheet.getCell(0, 0).getContents());
        assertEquals("Value", sheet.getCell(1, 1).getContents());
        for (int i = 1; i < 8; i++) {
            assertEquals(series(1)[i], sheet.getCell(1, i + 1).getContents());
        }
    }

    @Test
    public void blankNoteClearsTheFlagCancelSavesNothingAndTheRowKeepsItsPlace() {
        recordSets(false, 1);
        assertTitles(MA, V);
        // Row 1 is the volt set. The same View serves all three edits, which holds only while the
        // list keeps its order.
        View row = list().getChildAt(1);
        note(row, "probe", R.id.tv_history_tv_history_record_list_item_ensure_btn);
        waitFor(() -> "probe".equals(storedSet(V).getNoteContent()) && storedSet(V).getHasNote());
        // Cancel hides the note editor.
        note(row, "other", R.id.tv_history_tv_history_record_list_item_cancel_btn);
        assertEquals(View.GONE, row.findViewById(R.id.rl_history_record_list_item_note_layout).getVisibility());
        // A note of only whitespace trims to "", which stores an empty note and clears hasNote.
        note(row, " \n ", R.id.tv_history_tv_history_record_list_item_ensure_btn);
        waitFor(() -> "".equals(storedSet(V).getNoteContent()) && !storedSet(V).getHasNote());
        // Leaving the tab and coming back reloads the list, which must keep the volt set below the
        // newer mA set after its note changed.
        showTab(main, 0);
        history = showTab(main, 1).getView();
        assertTitles(MA, V);
    }

    private String menuLeft() {
        // Reads the left button of the latest bottom menu, which names the mode's main action.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bottom_menu_left_btn);
    }

    @Test
    public void editModeSelectsAllAndExportsOrDeletesTheCheckedRows() throws Exception {
        recordSets(false, 2);
        assertTitles(MA, V, V);
        // The title's right view opens edit mode with Export on the left. The right button with
        // nothing checked shows a toast and closes the menu.
        TextView right = history.findViewById(R.id.tv_common_right_view);
        right.performClick();
        assertEquals("Export", menuLeft());
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertEquals(main.getString(R.string.toast_history_no_selected_items), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first tap enters edit mode and the second selects every row; the button then reads
        // Unselect and the title counts three.
        right.performClick();
        check();
        right.performClick();
        check();
        assertEquals("Unselect", right.getText().toString());
        assertEquals("3 selected", title());
        tapMenu(R.id.tv_bottom_menu_left_btn);
        Workbook book = sharedWorkbook(main);
        // One sheet for each set, in row order and named after its function; a repeated name gets
        // "(1)".
        assertArrayEquals(new String[]{"DC-mA", "DC-V", "DC-V(1)"}, book.getSheetNames());
        assertEquals("2.2", book.getSheet(0).getCell(1, 2).getContents());
        assertEquals("1.8", book.getSheet(2).getCell(1, 8).getContents());

        // a new edit mode after a select all starts unselected
        right.performClick();
        check();
        right.performClick();
        check();
        assertEquals("3 selected", title());
        // With every row selected the button reads Unselect, so this tap clears the selection
        // before row 0 is checked.
        right.performClick();
        check(0);
        assertEquals("1 selected", title());
        // The right button deletes the checked row, the mA set.
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertTitles(V, V);
        waitFor(() -> storedSets().size() == 2 && storedSets().stream().allMatch(set -> "DC-V".equals(set.getFunction())));
    }

    @Test
    public void contrastModeTakesTwoSetsOfOneFunctionAndOpensDetail() {
        recordSets(false, 2);
        assertTitles(MA, V, V);
        // Contrast mode starts from the left title view, puts Compare on the menu's left and makes
        // the right title view invisible.
        tap(R.id.tv_common_left_view);
        assertEquals("Compare", menuLeft());
        assertEquals(View.INVISIBLE, history.findViewById(R.id.tv_common_right_view).getVisibility());
        // Compare with nothing selected shows a toast and leaves the mode, so the title goes back
        // to History.
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertEquals(main.getString(R.string.toast_history_no_selected_items), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.title_history), title());

        tap(R.id.tv_common_left_view);
        // The third tap is refused, so at most two rows stay selected.
        check(0, 1, 2);
        assertEquals("You can pick at most 2 records.", ShadowToast.getTextOfLatestToast());
        assertEquals("2 selected", title());
        // Rows 0 and 1 hold mA and V, so Compare refuses the different functions.
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertEquals(main.getString(R.string.toast_history_contrast_same_func), ShadowToast.getTextOfLatestToast());
        // Tapping row 1 here leaves a single row selected, which Compare refuses by count. The
        // sets sent next are both V, so row 0 is no longer selected at this point.
        check(1);
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertEquals(main.getString(R.string.toast_history_wrong_contrast_num), ShadowToast.getTextOfLatestToast());

        // Rows 1 and 2, both DC-V, open DetailActivity with both sets in the extra, and the mode
        // ends.
        check(2);
        tapMenu(R.id.tv_bottom_menu_left_btn);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        List<DataRecordSet> sets = detail.getParcelableArrayListExtra("com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS");
        assertEquals("DC-V DC-V", sets.get(0).getFunction() + " " + sets.get(1).getFunction());
        assertEquals(main.getString(R.string.title_history), title());

        tap(R.id.tv_common_left_view);
        // The right button cancels contrast mode and closes the menu.
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertEquals(main.getString(R.string.title_history), title());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

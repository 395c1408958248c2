package com.elnenia.peakmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** J6 to J9: the History tab's list, filters, row actions, edit mode and contrast mode. */
public class HistoryTest extends RecordingTestBase {
    private static final String V = "MS8236 DC-V 10s", MA = "MS8236 DC-mA 10s";
    private View history;

    /** Records a DC V set yesterday and a DC mA set today, and opens the History tab. */
    private void recordTwoDays() {
        startConnected(noon(-1));
        record(MS8236Function.DC_V, Duration.ofSeconds(2), "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8");
        waitForSets(1);
        SystemClock.setCurrentTimeMillis(noon(0));
        record(MS8236Function.DC_mA, Duration.ofSeconds(2), "2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "2.8");
        waitForSets(2);
        history = showTab(1).getView();
    }

    private void assertTitles(String... expected) {
        try {
            waitFor(() -> titles().equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), titles());
        }
    }

    private List<String> titles() {
        RecyclerView list = list();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tv_history_record_list_item_title));
        }
        return titles;
    }

    private RecyclerView list() {
        return history.findViewById(R.id.rv_history_record_list);
    }

    /** The record sets as the database holds them, read through a new session. */
    private static List<DataRecordSet> storedSets() {
        return DataManager.getInstance().getDaoSession().newSession().getDataRecordSetDao().loadAll();
    }

    /** Drags a row to the left as a finger does and returns it. */
    private View swipe(int position) {
        RecyclerView list = list();
        View row = list.getChildAt(position);
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x - 150 * i, y, 0));
        }
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.history_swipe_actions_width), row.getScrollX());
        return row;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tapItem(View popup, int listId, String label) {
        waitFor(() -> true);
        RecyclerView list = popup.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in the popup");
    }

    /** Picks a day in the calendar as a tap on it does. */
    private static void pickDay(View popup, long time) {
        CalendarView calendar = popup.findViewById(R.id.cv_history_date_calendar_selector);
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void listIsNewestFirstFlipsAndFiltersByModelFunctionAndDateRange() {
        recordTwoDays();
        assertTitles(MA, V);
        history.findViewById(R.id.tv_history_time_selector).performClick();
        assertTitles(V, MA);

        history.findViewById(R.id.tv_history_model_selector).performClick();
        tapItem(popup(), R.id.rv_history_model_selector_right, "MS8236");
        assertTitles(V, MA);

        history.findViewById(R.id.tv_history_function_selector).performClick();
        tapItem(popup(), R.id.rv_history_function_selector, "V");
        assertTitles(V);
        history.findViewById(R.id.tv_history_function_selector).performClick();
        tapItem(popup(), R.id.rv_history_function_selector, "All");
        assertTitles(V, MA);

        history.findViewById(R.id.rl_history_date_layout).performClick();
        View dates = popup();
        pickDay(dates, noon(0));
        dates.findViewById(R.id.tv_history_date_certain).performClick();
        assertTitles(MA);

        history.findViewById(R.id.rl_history_date_layout).performClick();
        dates.findViewById(R.id.tv_history_date_start_title).performClick();
        pickDay(dates, noon(0));
        pickDay(dates, noon(-1));
        dates.findViewById(R.id.tv_history_date_certain).performClick();
        assertEquals(main.getString(R.string.history_date_invalid), ShadowToast.getTextOfLatestToast());
        assertTitles(MA);

        history.findViewById(R.id.tv_history_date_reset).performClick();
        assertTitles(V, MA);
    }

    @Test
    public void swipedRowDeletesItsSetOrExportsItWithItsNote() throws Exception {
        recordTwoDays();
        assertTitles(MA, V);
        String deleted = storedSets().get(1).getDataRecordSetKey();
        swipe(0).findViewById(R.id.tv_history_record_list_item_delete).performClick();
        assertTitles(V);
        waitFor(() -> storedSets().size() == 1 && DataManager.getInstance().loadItemsBySetKey(deleted).isEmpty());

        View row = list().getChildAt(0);
        row.findViewById(R.id.tv_history_record_list_item_note_btn).performClick();
        ((EditText) row.findViewById(R.id.ev_history_record_list_item_note_content)).setText("  warm-up  ");
        row.findViewById(R.id.tv_history_tv_history_record_list_item_ensure_btn).performClick();
        waitFor(() -> "warm-up".equals(storedSets().get(0).getNoteContent()));

        swipe(0).findViewById(R.id.tv_history_record_list_item_export).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Sheet sheet = Workbook.getWorkbook(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())).getSheet(0);
        assertEquals("DC-V", sheet.getName());
        assertEquals("Note : warm-up", sheet.getCell(0, 0).getContents());
        assertEquals("Value", sheet.getCell(1, 1).getContents());
        for (int i = 0; i < 7; i++) {
            assertEquals("1." + (i + 2), sheet.getCell(1, i + 2).getContents());
        }
        assertEquals(9, sheet.getRows());
    }

    @Test
    public void noteIsTrimmedAndABlankNoteClearsTheFlagWhileCancelKeepsIt() {
        startConnected(noon(0));
        record(MS8236Function.DC_V, Duration.ofSeconds(2), "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8");
        waitForSets(1);
        history = showTab(1).getView();
        assertTitles(V);
        View row = list().getChildAt(0);
        View editor = row.findViewById(R.id.rl_history_record_list_item_note_layout);
        EditText note = row.findViewById(R.id.ev_history_record_list_item_note_content);
        row.findViewById(R.id.tv_history_record_list_item_note_btn).performClick();
        note.setText(" probe A ");
        row.findViewById(R.id.tv_history_tv_history_record_list_item_ensure_btn).performClick();
        assertEquals(View.GONE, editor.getVisibility());
        waitFor(() -> storedSets().get(0).getHasNote() && "probe A".equals(storedSets().get(0).getNoteContent()));

        row.findViewById(R.id.tv_history_record_list_item_note_btn).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("probe A", note.getText().toString());
        note.setText("probe B");
        row.findViewById(R.id.tv_history_tv_history_record_list_item_cancel_btn).performClick();
        assertEquals(View.GONE, editor.getVisibility());

        row.findViewById(R.id.tv_history_record_list_item_note_btn).performClick();
        assertEquals("probe A", note.getText().toString());
        note.setText("   ");
        row.findViewById(R.id.tv_history_tv_history_record_list_item_ensure_btn).performClick();
        waitFor(() -> !storedSets().get(0).getHasNote() && "".equals(storedSets().get(0).getNoteContent()));
    }

    /** Records two DC V sets and a DC mA set today, and opens the History tab: mA, V2, V1. */
    private void recordThree() {
        startConnected(noon(0));
        record(MS8236Function.DC_V, Duration.ofSeconds(2), "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8");
        record(MS8236Function.DC_V, Duration.ofSeconds(2), "3.1", "3.2", "3.3", "3.4", "3.5", "3.6", "3.7", "3.8");
        record(MS8236Function.DC_mA, Duration.ofSeconds(2), "2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "2.8");
        waitForSets(3);
        history = showTab(1).getView();
        assertTitles(MA, V, V);
    }

    private static void tapMenu(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Taps rows once the list has been laid out anew, as it is before a finger gets there. */
    private void check(int... positions) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int position : positions) {
            list().getChildAt(position).performClick();
        }
    }

    private Workbook sharedWorkbook() throws Exception {
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return Workbook.getWorkbook(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    @Test
    public void editModeExportsOrDeletesTheCheckedRows() throws Exception {
        recordTwoDays();
        assertTitles(MA, V);
        TextView left = history.findViewById(R.id.tv_common_left_view);
        left.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Export", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bottom_menu_left_btn));
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertEquals(main.getString(R.string.toast_history_no_selected_items), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        left.performClick();
        check(0, 1);
        assertEquals("2 selected", text(history, R.id.tv_common_title_view));
        tapMenu(R.id.tv_bottom_menu_left_btn);
        Workbook book = sharedWorkbook();
        assertArrayEquals(new String[]{"DC-mA", "DC-V"}, book.getSheetNames());
        assertEquals("2.2", book.getSheet(0).getCell(1, 2).getContents());
        assertEquals("1.8", book.getSheet(1).getCell(1, 8).getContents());

        left.performClick();
        check(0);
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertTitles(V);
        waitFor(() -> storedSets().size() == 1 && "DC-V".equals(storedSets().get(0).getFunction()));
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.cb_history_record_list_item_note_check).getVisibility());
    }

    @Test
    public void contrastModeTakesTwoSetsOfOneFunctionAndOpensDetail() {
        recordThree();
        TextView right = history.findViewById(R.id.tv_common_right_view);
        right.performClick();
        assertEquals("Compare", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_bottom_menu_left_btn));
        check();
        right.performClick();
        check();
        assertEquals("Unselect", right.getText().toString());
        assertEquals("You can pick at most 2 records.", ShadowToast.getTextOfLatestToast());
        assertEquals("2 selected", text(history, R.id.tv_common_title_view));
        right.performClick();
        check();
        assertEquals("0 selected", text(history, R.id.tv_common_title_view));

        check(0, 1, 2);
        assertEquals("You can pick at most 2 records.", ShadowToast.getTextOfLatestToast());
        assertEquals("2 selected", text(history, R.id.tv_common_title_view));
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertEquals(main.getString(R.string.toast_history_contrast_same_func), ShadowToast.getTextOfLatestToast());
        check(1);
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertEquals(main.getString(R.string.toast_history_wrong_contrast_num), ShadowToast.getTextOfLatestToast());

        check(2);
        tapMenu(R.id.tv_bottom_menu_left_btn);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("com.elnenia.peakmeter.EXTRA_TYPE", -1));
        List<DataRecordSet> sets = detail.getParcelableArrayListExtra("com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS");
        assertEquals(2, sets.size());
        assertEquals(sets.get(0).getFunctionCode(), sets.get(1).getFunctionCode());
        assertEquals(main.getString(R.string.title_history), text(history, R.id.tv_common_title_view));

        right.performClick();
        tapMenu(R.id.tv_bottom_menu_right_btn);
        assertEquals(main.getString(R.string.title_history), text(history, R.id.tv_common_title_view));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repeatedFunctionsGiveNumberedSheets() throws Exception {
        recordThree();
        history.findViewById(R.id.tv_common_left_view).performClick();
        check(0, 1, 2);
        tapMenu(R.id.tv_bottom_menu_left_btn);
        assertArrayEquals(new String[]{"DC-mA", "DC-V", "DC-V(1)"}, sharedWorkbook().getSheetNames());
    }
}

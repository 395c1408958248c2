/*
 * Drives DetailActivity from the History tab after RecordingTestBase has recorded sets with the
 * connected meter. Each test opens Detail in one of two ways: by tapping a single row, or by
 * selecting two rows in contrast mode through compareTwoNewest, which leaves the screen in the
 * fields. assertDetails compares the screen's labels with the items DataManager stored for a set.
 * Panel swaps and the title indicator animate, so the tests idle the main looper for a second
 * before they check positions.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnenia.peakmeter.app.activity.DetailActivity;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import jxl.Sheet;

/** The Detail screen for one record and for a contrast of two. */
public class DetailTest extends RecordingTestBase {
    /**
     * The Detail screen the assertions read. It is reassigned each time a row tap or a contrast
     * opens a new one.
     */
    private DetailActivity detail;
    /**
     * Set only by compareTwoNewest, so that a test can pause and resume that same activity.
     */
    private ActivityController<DetailActivity> detailScreen;

    private RecyclerView historyList() {
        View history = showTab(main, 1).getView();
        RecyclerView list = history.findViewById(R.id.rv_history_record_list);
        // Rows bind after the list loads, so this waits until the child count equals the number of
        // stored sets. Callers index children by position and would otherwise reach a row that is
        // not laid out yet.
        waitFor(() -> list.getChildCount() == DataManager.getInstance().loadRecordSets().size());
        return list;
    }

    private String detail(int id) {
        // Searches from the decor view, so ids anywhere in the window are found, the note field
        // included.
        return text(detail.getWindow().getDecorView(), id);
    }

    /** The details of a set: function, unit, max, min, first and last time, note. */
    private void assertDetails(DataRecordSet set, String max, String min) {
        // The time label is built from the first and last stored items. An empty item list makes
        // get(0) throw and fails the test.
        List items = DataManager.getInstance().loadItemsBySetKey(set.getDataRecordSetKey());
        long first = ((DataRecordItem) items.get(0)).getTime(), last = ((DataRecordItem) items.get(items.size() - 1)).getTime();
        assertEquals("Function: DC-V", detail(R.id.tv_detail_content_function));
        assertEquals("Unit: V", detail(R.id.tv_detail_content_unit));
        assertEquals("Max: " + max, detail(R.id.tv_detail_content_max));
        assertEquals("Min: " + min, detail(R.id.tv_detail_content_min));
        // The start shows both date and time and the end only the time of day, joined by " to ".
        assertEquals("Time: " + DateFormatter.format("yyyy-MM-dd HH:mm:ss", first) + " to "
                + DateFormatter.format("HH:mm:ss", last), detail(R.id.tv_detail_content_time));
    }

    @Test
    public void oneRecordShowsItsDetailsAndPanelsThatSwapAndExports() throws Exception {
        startConnected(noon(0));
        // Eight values are recorded, but seven reach the log and the chart: 9.9 is not among the
        // stored items. That is why Max is 2.25 and not 9.9, and with the "0L" value also left out
        // of the range, Min is 0.75.
        record(MS8236Function.DC_V, 2000, "9.9", "1.5", "0L", "2.25", "1.2", "1.8", "0.75", "1.6");
        waitForSets(1);
        historyList().getChildAt(0).performClick();
        detail = follow(main, DetailActivity.class).get();
        DataRecordSet set = (DataRecordSet) DataManager.getInstance().loadRecordSets().get(0);
        assertDetails(set, "2.25", "0.75");
        assertEquals("Note: ", detail(R.id.et_detail_content_note));

        // The frame holds two panels: child 0 is the graphs and child 1 the data log, whose
        // content layout starts out visible.
        ViewGroup panels = detail.findViewById(R.id.fl_detail_display_layout);
        View graphs = panels.getChildAt(0);
        assertEquals(View.VISIBLE, panels.getChildAt(1).findViewById(R.id.ll_meter_data_logging_content_layout).getVisibility());
        RecyclerView log = panels.getChildAt(1).findViewById(R.id.rv_meter_data_logging_list);
        assertEquals(7, log.getAdapter().getItemCount());
        // Tapping the rear panel moves it to the last child of the frame; the second of idling
        // lets the swap animation finish.
        graphs.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(graphs, panels.getChildAt(1));
        LineChart chart = graphs.findViewById(R.id.lc_meter_graphs_chart);
        assertEquals(7, chart.getData().getDataSetByIndex(0).getEntryCount());

        // The title's right view exports the record. Values start at row 2 of column 1, so row 3
        // holds the second stored value, the "0L" reading written as "OL", and row 8 holds the
        // last, 1.6.
        detail.findViewById(R.id.tv_common_right_view).performClick();
        Sheet sheet = sharedWorkbook(detail).getSheet(0);
        assertEquals("OL", sheet.getCell(1, 3).getContents());
        assertEquals("1.6", sheet.getCell(1, 8).getContents());
    }

    /** Opens the contrast of the two newest sets from the History tab's contrast mode. */
    private void compareTwoNewest() {
        // The title's left view enters contrast mode. The idle lets the list redraw before rows 0
        // and 1, the two newest since the list is newest first, are tapped; the bottom menu's left
        // button then opens Detail.
        RecyclerView list = historyList();
        main.findViewById(R.id.tv_common_left_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_menu_left_btn).performClick();
        detailScreen = follow(main, DetailActivity.class);
        detail = detailScreen.get();
    }

    @Test
    public void contrastShowsTwoLinesAndItsTabsSwitchTheDetails() {
        startConnected(noon(0));
        record(MS8236Function.DC_V, 2000, series(1));
        record(MS8236Function.DC_V, 2000, series(3));
        waitForSets(2);
        compareTwoNewest();
        List sets = DataManager.getInstance().loadRecordSets();
        // The left title belongs to row 0's set, the newer series(3) one. That set is sets.get(1),
        // because loadRecordSets returns the older set first here.
        assertEquals("Line 1 (White)", detail(R.id.tv_detail_title_left));
        assertEquals("Line 2 (Blue)", detail(R.id.tv_detail_title_right));
        // In a contrast the title's export view is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_common_right_view).getVisibility());
        assertDetails((DataRecordSet) sets.get(1), "3.8", "3.2");

        LineChart chart = detail.findViewById(R.id.lc_meter_graphs_chart);
        // Data set 0 is the white left line and starts at series(3)'s first stored value, 3.2.
        // Data set 1 is the blue right line and starts at 1.2.
        LineDataSet white = (LineDataSet) chart.getData().getDataSetByIndex(0);
        LineDataSet blue = (LineDataSet) chart.getData().getDataSetByIndex(1);
        assertEquals(Color.WHITE, white.getColor());
        assertEquals(Color.parseColor("#2367CE"), blue.getColor());
        assertEquals(7, white.getEntryCount());
        assertEquals(7, blue.getEntryCount());
        assertEquals(3.2f, white.getYVals().get(0).getVal(), 1e-5);
        assertEquals(1.2f, blue.getYVals().get(0).getVal(), 1e-5);
        // Both lines share one x axis of seven labels, one for each stored reading.
        assertEquals(7, chart.getData().getXValCount());

        View indicator = detail.findViewById(R.id.view_detail_title_indicator);
        detail.findViewById(R.id.tv_detail_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the right title slides the indicator to the right edge, the screen width minus
        // its own width, and shows sets.get(0).
        assertEquals(detail.getResources().getDisplayMetrics().widthPixels - indicator.getWidth(), indicator.getTranslationX(), 0.5);
        assertDetails((DataRecordSet) sets.get(0), "1.8", "1.2");
        // A pause and resume must keep the right tab's details rather than fall back to the left
        // one.
        detailScreen.pause().resume();
        assertDetails((DataRecordSet) sets.get(0), "1.8", "1.2");
        detail.findViewById(R.id.tv_detail_title_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the left title returns the indicator to 0 and brings back the newer set's
        // details.
        assertEquals(0, indicator.getTranslationX(), 0.5);
        assertDetails((DataRecordSet) sets.get(1), "3.8", "3.2");
    }

    @Test
    public void maxAndMinLeaveOutOverloadsAndAreOLWhenNoReadingSetsThem() {
        startConnected(noon(0));
        // Every stored value of this set is "0L", so no reading sets Max or Min and both show
        // "OL".
        record(MS8236Function.DC_V, 2000, "0L", "0L", "0L", "0L", "0L", "0L", "0L", "0L");
        // The stored values are 0L, 4.5, 0L, 0.25, 3.5, 0L and 1.0, since the first value is not
        // stored. Leaving out the 0L values gives Max 4.5 and Min 0.25.
        record(MS8236Function.DC_V, 2000, "0L", "0L", "4.5", "0L", "0.25", "3.5", "0L", "1.0");
        waitForSets(2);
        compareTwoNewest();
        List sets = DataManager.getInstance().loadRecordSets();
        assertDetails((DataRecordSet) sets.get(1), "4.5", "0.25");
        // The details switch at once on the tap; only the indicator waits for its animation.
        detail.findViewById(R.id.tv_detail_title_right).performClick();
        assertDetails((DataRecordSet) sets.get(0), "OL", "OL");
    }

    @Test
    public void unitIsThatOfTheReadingsForOneRecordAndEachSetOfAContrast() {
        startConnected(noon(0));
        // Three functions with different units. The two newest, MΩ and kΩ, go into the contrast,
        // and the oldest, TEMP_C, is opened alone.
        record(MS8236Function.TEMP_C, 2000, series(5));
        record(MS8236Function.kΩ, 2000, series(1));
        record(MS8236Function.MΩ, 2000, series(3));
        waitForSets(3);
        compareTwoNewest();
        // The unit follows each tab's own set rather than one unit for the whole contrast.
        assertEquals("Unit: MΩ", detail(R.id.tv_detail_content_unit));
        detail.findViewById(R.id.tv_detail_title_right).performClick();
        assertEquals("Unit: kΩ", detail(R.id.tv_detail_content_unit));

        // Row 2 is the oldest set, the TEMP_C one.
        historyList().getChildAt(2).performClick();
        detail = follow(main, DetailActivity.class).get();
        assertEquals("Unit: ℃", detail(R.id.tv_detail_content_unit));
        // Once the graphs panel is in front, its function label shows "Temp/℃" followed by the
        // unit.
        detail.<ViewGroup>findViewById(R.id.fl_detail_display_layout).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Temp/℃ ℃", detail(R.id.tv_meter_graphs_func));
    }
}

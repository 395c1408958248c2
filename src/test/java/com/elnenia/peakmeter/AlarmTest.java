/*
 * Tests the alarm feature end to end on the Tools tab, tab index 2. Each UI test opens the app and
 * drives the selector, the rows and the edit-mode menu with clicks and synthetic touches. It then
 * checks both the rows as AlarmViewHolder shows them and the alarm table read straight from the
 * database once DataManager's executor has drained. Other tests check that alarms survive a
 * restart and that an alarm switched on colors the live LCD digits. The last two call
 * ToolsMenuController.buildEntry and AlarmRangeManager.checkAlarm directly. The helpers share the
 * activity controller and Tools view kept in fields, so openTools must run first.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.adapter.AlarmViewHolder;
import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.fragment.display.LcdViewHolder;
import com.elnenia.peakmeter.app.fragment.history.ToolsMenuController;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.AlarmRangeManager;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.device.protocol.model.NumericValue;
import com.elnenia.peakmeter.standin.MeterStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Alarms on the Tools tab, kept in the database. */
public class AlarmTest extends AppTestBase {

    private ActivityController<MainActivity> app;
    private View tools;

    private void openTools() {
        app = startApp();
        tools = showTab(app.get(), 2).getView();
    }

    private void click(int id) {
        tools.findViewById(id).performClick();
        // Idling the main looper runs the work a click posts, such as adapter updates and toasts,
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the unit view (V/A or mV/mA) and adds an alarm with the given limits. */
    private void add(int unitId, String max, String min) {
        click(unitId);
        ((TextView) tools.findViewById(R.id.et_tools_alarm_selector_max)).setText(max);
        ((TextView) tools.findViewById(R.id.et_tools_alarm_selector_min)).setText(min);
        click(R.id.iv_tools_alarm_selector_add);
    }

    private RecyclerView list() {
        return tools.findViewById(R.id.rl_tools_alarm_list);
    }

    /** The rows as shown: type, range with unit, and on/off. */
    private List<String> rows() {
        // Pending layout runs first, so the attached children reflect the adapter; only on-screen
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            AlarmViewHolder row = (AlarmViewHolder) list().getChildViewHolder(list().getChildAt(i));
            rows.add(row.typeText.getText() + " " + row.valueText.getText() + (row.onRadio.isChecked() ? " on" : " off"));
        }
        return rows;
    }

    private AlarmViewHolder row(int i) {
        return (AlarmViewHolder) list().getChildViewHolder(list().getChildAt(i));
    }

    /** The alarm table, by function code, once DataManager's writes are done. */
    private static String stored() {
        // The executor is read by reflection. Waiting until completed tasks equal submitted tasks
        // means queued writes have finished, so the query does not see an older table.
        ThreadPoolExecutor executor = ReflectionHelpers.getField(DataManager.getInstance(), "executor");
        waitFor(() -> executor.getCompletedTaskCount() == executor.getTaskCount());
        StringBuilder s = new StringBuilder();
        try (Cursor c = DataManager.getInstance().getDaoMaster().getDatabase().rawQuery(
                "SELECT ALARM_FUNCTION_CODE, ALARM_MIN_VALUE, ALARM_MAX_VALUE, ALARM_ON FROM DATA_ALARM_ITEM ORDER BY 1", null)) {
            while (c.moveToNext()) {
                // Each row reads "code min~max on;". The floats print as Java shows them, so a
                // stored 1 appears as 1.0.
                s.append(c.getInt(0)).append(' ').append(c.getFloat(1)).append('~').append(c.getFloat(2))
                        .append(c.getInt(3) == 1 ? " on;" : " off;");
            }
        }
        return s.toString();
    }

    @Test
    public void addsAlarmsAndTheSameFunctionAgainUpdatesAndMovesToTheTop() {
        openTools();
        assertEquals(View.VISIBLE, tools.findViewById(R.id.tv_tools_alarm_empty_view).getVisibility());

        // The selector starts on DC, so this adds DC V from 1 to 5.
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        assertEquals(View.GONE, tools.findViewById(R.id.tv_tools_alarm_empty_view).getVisibility());
        // This switches the selector to current; the AC type and the mA/mV unit follow.
        click(R.id.rb_radio_group_selector_unselected);
        click(R.id.tv_tools_alarm_selector_type_ac);
        // The expected row shows a max of 20000 with a blank min as -9999 to 9999.
        add(R.id.tv_tools_alarm_selector_unit_ma_mv, "20000", "");
        // The newest alarm is listed on top.
        assertEquals(List.of("AC -9999.0mA ~ 9999.0mA off", "DC 1.0V ~ 5.0V off"), rows());
        // A successful add clears the max field.
        assertEquals("", text(tools, R.id.et_tools_alarm_selector_max));

        click(R.id.rb_radio_group_selector_selected);
        click(R.id.tv_tools_alarm_selector_type_dc);
        // DC V again matches the first alarm's function. The expected rows and table show it
        // replaced, not duplicated, and moved to the top.
        add(R.id.tv_tools_alarm_selector_unit_v_a, "8", "-2.5");
        assertEquals(List.of("DC -2.5V ~ 8.0V off", "AC -9999.0mA ~ 9999.0mA off"), rows());
        assertEquals("1002 -2.5~8.0 off;1009 -9999.0~9999.0 off;", stored());
    }

    @Test
    public void refusesWithoutUnitWithMaxNotAboveMinAndInEditMode() {
        openTools();
        // No unit has been picked yet.
        click(R.id.iv_tools_alarm_selector_add);
        assertEquals(app.get().getString(R.string.toast_tools_unit_none), ShadowToast.getTextOfLatestToast());
        // "-" and "." are not numbers, so they are refused as invalid data.
        add(R.id.tv_tools_alarm_selector_unit_v_a, "-", ".");
        assertEquals(app.get().getString(R.string.toast_tools_invalid_data), ShadowToast.getTextOfLatestToast());
        // Equal limits are refused: max must be strictly above min.
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "5");
        assertEquals(app.get().getString(R.string.toast_tools_invalid_data), ShadowToast.getTextOfLatestToast());
        // switching voltage to current drops the picked unit
        click(R.id.rb_radio_group_selector_unselected);
        click(R.id.iv_tools_alarm_selector_add);
        assertEquals(app.get().getString(R.string.toast_tools_unit_none), ShadowToast.getTextOfLatestToast());
        // The right title button enters edit mode, in which adding is refused.
        click(R.id.tv_common_right_view);
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        assertEquals(app.get().getString(R.string.toast_tools_complete_edit_first), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the list or the table.
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("", stored());
    }

    @Test
    public void aSelectorRebuiltAfterATabVisitAddsWhatItShows() {
        openTools();
        click(R.id.rb_radio_group_selector_unselected);
        click(R.id.tv_tools_alarm_selector_type_ac);
        click(R.id.tv_tools_alarm_selector_unit_ma_mv);
        // Leaving and coming back detaches and reattaches the Tools fragment, so its view is
        // fetched again.
        showTab(app.get(), 0);
        tools = showTab(app.get(), 2).getView();
        // the view keeps Current, with its units, and shows DC and no unit
        assertEquals("A", text(tools, R.id.tv_tools_alarm_selector_unit_v_a));
        click(R.id.iv_tools_alarm_selector_add);
        assertEquals(app.get().getString(R.string.toast_tools_unit_none), ShadowToast.getTextOfLatestToast());
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        // The added alarm is DC, as the rebuilt selector shows, not the AC picked before the tab
        // visit.
        assertEquals(List.of("DC 1.0A ~ 5.0A off"), rows());
    }

    @Test
    public void rowsToggleAtOnceSwipeToDeleteAndCloseAllSwitchesOff() {
        openTools();
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        add(R.id.tv_tools_alarm_selector_unit_ma_mv, "500", "100");
        // A radio click saves at once, with no confirm step.
        row(0).onRadio.performClick();
        row(1).onRadio.performClick();
        assertEquals(List.of("DC 100.0mV ~ 500.0mV on", "DC 1.0V ~ 5.0V on"), rows());
        assertEquals("1001 100.0~500.0 on;1002 1.0~5.0 on;", stored());
        row(1).offRadio.performClick();
        assertEquals("1001 100.0~500.0 on;1002 1.0~5.0 off;", stored());

        // The left title button switches every alarm off, both in the list and in the table.
        click(R.id.tv_common_left_view);
        assertEquals(List.of("DC 100.0mV ~ 500.0mV off", "DC 1.0V ~ 5.0V off"), rows());
        assertEquals("1001 100.0~500.0 off;1002 1.0~5.0 off;", stored());

        // Each pass swipes and deletes whatever row is on top.
        for (int i = 0; i < 2; i++) {
            View rowView = list().getChildAt(0);
            int width = rowView.getWidth();
            float y = rowView.getY() + rowView.getHeight() / 2f;
            // The drag from near the right edge to a quarter of the width passes half, so the row
            // stays scrolled by the full width of the delete action's parent.
            swipe(width - 10, width / 4, y);
            assertEquals(((View) row(0).deleteText.getParent()).getWidth(), rowView.getScrollX());
            View delete = row(0).deleteText;
            // A tap on the same open row leaves it open, and its point lies on the revealed delete
            // action.
            swipe(width - 10, width - 10, y);
            // a second tap while the row slides out
            delete.performClick();
            // One row goes per pass, even with the extra click.
            assertEquals(i == 0 ? 1 : 0, list().getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, tools.findViewById(R.id.tv_tools_alarm_empty_view).getVisibility());
        assertEquals("", stored());
    }

    /** A drag (or a tap when from == to) across the list at height y. */
    private void swipe(float fromX, float toX, float y) {
        // All events share down time t and are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal steps: from 100 to 20 gives 80, 60, 40 and 20.
            float x = fromX + (toX - fromX) * step / 4;
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editModeSelectsRowsAndItsMenuOpensAndDeletesTheCheckedOnes() {
        openTools();
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        add(R.id.tv_tools_alarm_selector_unit_ma_mv, "500", "100");
        // Entering edit mode shows the bottom menu dialog and a check box on each row.
        click(R.id.tv_common_right_view);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals("0 selected", text(tools, R.id.tv_common_title_view));
        assertEquals(View.VISIBLE, row(0).checkBox.getVisibility());
        // The left button with nothing checked shows a toast, closes the menu and leaves edit
        // mode.
        menu.findViewById(R.id.tv_bottom_menu_left_btn).performClick();
        assertEquals(app.get().getString(R.string.toast_tools_no_selected_items), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());
        assertEquals("Alarms", text(tools, R.id.tv_common_title_view));

        click(R.id.tv_common_right_view);
        // In edit mode a row click checks the row.
        list().getChildAt(1).performClick();
        assertEquals("1 selected", text(tools, R.id.tv_common_title_view));
        // The left button switches the checked alarm, DC 1.0V, on; the other row stays off.
        menu.findViewById(R.id.tv_bottom_menu_left_btn).performClick();
        assertFalse(menu.isShowing());
        assertEquals(List.of("DC 100.0mV ~ 500.0mV off", "DC 1.0V ~ 5.0V on"), rows());
        assertEquals(View.GONE, row(0).checkBox.getVisibility());
        assertEquals("1001 100.0~500.0 off;1002 1.0~5.0 on;", stored());

        // The first click enters edit mode; the second selects all.
        click(R.id.tv_common_right_view);
        click(R.id.tv_common_right_view);
        assertEquals("2 selected", text(tools, R.id.tv_common_title_view));
        assertEquals("Unselect", text(tools, R.id.tv_common_right_view));
        // With all selected, the button reads "Unselect" and clears the selection.
        click(R.id.tv_common_right_view);
        assertEquals("0 selected", text(tools, R.id.tv_common_title_view));
        click(R.id.tv_common_right_view);
        // The right menu button deletes every checked alarm.
        menu.findViewById(R.id.tv_bottom_menu_right_btn).performClick();
        assertFalse(menu.isShowing());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.tv_tools_alarm_empty_view).getVisibility());
        assertEquals("", stored());

        // a new edit mode after a select all starts unselected again
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        click(R.id.tv_common_right_view);
        // The fresh edit mode starts at 0 selected, so this select-all gives "1 selected".
        click(R.id.tv_common_right_view);
        assertEquals("1 selected", text(tools, R.id.tv_common_title_view));
        // cancelling the menu leaves edit mode
        menu.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alarms", text(tools, R.id.tv_common_title_view));
        assertEquals(View.GONE, row(0).checkBox.getVisibility());
    }

    @Test
    public void alarmsComeBackFromTheDatabaseAfterARestart() {
        openTools();
        add(R.id.tv_tools_alarm_selector_unit_ma_mv, "500", "100");
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        row(0).onRadio.performClick();
        // The table outlives the activity.
        app.pause().stop().destroy();
        assertEquals("1001 100.0~500.0 off;1002 1.0~5.0 on;", stored());

        // a new process: fresh singletons, the application's start again, and the crash handler off as in setUpHost
        resetApp();
        RuntimeEnvironment.getApplication().onCreate();
        Thread.setDefaultUncaughtExceptionHandler(null);
        openTools();
        // The reloaded list keeps newest-first order and the on state.
        assertEquals(List.of("DC 1.0V ~ 5.0V on", "DC 100.0mV ~ 500.0mV off"), rows());
    }

    @Test
    public void aLiveReadingOutsideAnAlarmThatIsOnTurnsTheDigitsOrange() {
        openTools();
        add(R.id.tv_tools_alarm_selector_unit_v_a, "5", "1");
        row(0).onRadio.performClick();
        showTab(app.get(), 0);
        MeterStandIn meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        // connect leaves the main screen resumed on the Meter tab.
        connect(app, meter);

        int orange = ReflectionHelpers.getStaticField(LcdViewHolder.class, "COLOR_ORANGE");
        int white = ReflectionHelpers.getStaticField(LcdViewHolder.class, "COLOR_WHITE");
        TextView digits = app.get().findViewById(R.id.tv_meter_lcd_window_digital_num);
        // 7.000 lies above the alarm's max of 5, while 3.000 lies inside 1 to 5.
        meter.send("7.000", MS8236Function.DC_V);
        meter.send("3.000", MS8236Function.DC_V);
        waitFor(() -> digits.getText().toString().equals("7.000"));
        // A reading outside an alarm that is on shows the digits orange.
        assertEquals(orange, digits.getCurrentTextColor());
        meter.send("3.000", MS8236Function.DC_V);
        waitFor(() -> digits.getText().toString().equals("3.000"));
        // A reading back inside the range shows them white again.
        assertEquals(white, digits.getCurrentTextColor());
    }

    /** At the minimum trips, at the maximum does not; overflow trips; an alarm that is off or for another function never does. */
    @Test
    public void checkAlarmTripsBelowOrAtMinAboveMaxAndOnOverflow() {
        // From the mapping in the next test, 17 and 33 select DC voltage, and unit 2 with it is V.
        // The last two arguments are max 5 and min 1, and a new entry starts off, so 7.0 does not
        // trip it.
        DataAlarmItem alarm = new ToolsMenuController(null).buildEntry(17, 33, 2, 5f, 1f);
        AlarmRangeManager alarms = AlarmRangeManager.getInstance();
        alarms.addAlarm(alarm);
        assertFalse(alarms.checkAlarm(frame(MS8236Function.DC_V, 7.0)));
        alarm.setAlarmOn(true);
        // The on state is handed to the manager before checking.
        alarms.updateAlarm(alarm);
        // The min is inclusive and the max is not: 0.99 and 1.0 trip, 1.01 and 5.0 do not, 5.01
        // trips, and null stands for an overflow, which trips.
        Object[][] cases = {{0.99, true}, {1.0, true}, {1.01, false}, {5.0, false}, {5.01, true}, {null, true}};
        for (Object[] c : cases) {
            // The value's text is the message, so a failing case names itself.
            assertEquals("" + c[0], c[1], alarms.checkAlarm(frame(MS8236Function.DC_V, (Double) c[0])));
        }
        // An AC_V frame does not match the DC_V alarm.
        assertFalse(alarms.checkAlarm(frame(MS8236Function.AC_V, 7.0)));
    }

    /** A frame of the function with the value, or an overflow for null. */
    private static DataFrame frame(MS8236Function function, Double value) {
        NumericValue numeric = new NumericValue();
        numeric.setValue(value);
        // Only a null value is marked as an overflow.
        numeric.setOverflow(value == null);
        DataFrame frame = new DataFrame();
        frame.setFunction(function);
        frame.setValue(numeric);
        return frame;
    }

    @Test
    public void buildEntryMapsTypeCurrentTypeAndUnitCodeToAFunction() {
        ToolsMenuController menu = new ToolsMenuController(null);
        // In these cases 16 gives current functions and 17 voltage ones, 32 AC and 33 DC, and the
        // third number picks the unit; for example 16, 32, 1 gives AC_mA.
        Object[][] cases = {{16, 33, 0, MS8236Function.DC_A}, {16, 32, 1, MS8236Function.AC_mA},
                {16, 33, 4, MS8236Function.DC_μA}, {17, 32, 2, MS8236Function.AC_V}, {17, 33, 3, MS8236Function.DC_mV}};
        for (Object[] c : cases) {
            DataAlarmItem item = menu.buildEntry((Integer) c[0], (Integer) c[1], (Integer) c[2], 5f, 1f);
            MS8236Function function = (MS8236Function) c[3];
            // The entry carries the function's code, its indicator and unit text, the limits, and
            // starts off.
            assertEquals(function.getFunctionCode().longValue(), item.getAlarmFunctionCode());
            assertEquals(function.getIndicatorStr() + function.getUnitStr(), item.getAlarmType() + item.getAlarmUnit());
            assertEquals("1.0~5.0 false", item.getAlarmMinValue() + "~" + item.getAlarmMaxValue() + " " + item.getAlarmOn());
        }
        // units of the other type, and an unknown type
        assertNull(menu.buildEntry(16, 33, 2, 5f, 1f));
        assertNull(menu.buildEntry(17, 33, 4, 5f, 1f));
        assertNull(menu.buildEntry(18, 33, 2, 5f, 1f));
    }
}

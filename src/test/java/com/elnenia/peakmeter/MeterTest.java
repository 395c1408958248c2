/*
 * Drives MainActivity and BleScanActivity against MeterStandIn, linked to BluetoothLeService
 * either by connect from AppTestBase or from the scan screen, and checks what the Meter tab shows
 * as readings arrive. Readings sent by the test are processed off the main thread, so checks go
 * through waitFor until the views agree. Robolectric records started services without running
 * them, so the scan test builds the service itself from the intent the app asked for. The last
 * test ends the link through the service's own start command.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elnenia.peakmeter.app.activity.BleScanActivity;
import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.service.BluetoothLeService;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.standin.MeterStandIn;
import com.elnenia.peakmeter.support.common.MainFragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Scan and connect, live readings, panels and lock, with the meter stand-in. */
public class MeterTest extends AppTestBase {

    @Test
    public void scanFindsTheMeterATapConnectsAndTheHeaderDisconnects() {
        MainActivity main = startApp().get();
        MeterStandIn meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        // The title's left view opens the scan screen, whose scan starts on its own with the
        // refresh indicator spinning.
        main.findViewById(R.id.tv_common_left_view).performClick();
        ActivityController<BleScanActivity> scan = follow(main, BleScanActivity.class);
        RecyclerView list = scan.get().findViewById(R.id.rv_ble_scan_device_list);
        SwipeRefreshLayout refresh = scan.get().findViewById(R.id.srl_ble_scan_device_refresh_layout);
        // Two rows are listed, with the meter in row 1.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(refresh.isRefreshing());
        // A manual refresh rescans and must end with the same two rows.
        scan.get().onRefresh();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(METER_NAME, text(list.getChildAt(1), R.id.tv_device_list_item_name));

        // Tapping the meter stops the refresh, shows a connecting dialog and asks for
        // BluetoothLeService with the meter's address as an extra.
        list.getChildAt(1).performClick();
        assertFalse(refresh.isRefreshing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(METER_ADDRESS, service.getStringExtra("com.elnenia.peakmeter.EXTRA_DATA_DEVICE_ADDR"));
        // The test creates the service with that intent and runs its start command, which makes
        // the connection.
        Robolectric.buildService(BluetoothLeService.class, service).create().startCommand(0, 1);
        // Once connected, the scan screen finishes itself, closes the dialog, shows a toast and
        // names the meter in its state label.
        waitFor(() -> scan.get().isFinishing());
        assertTrue(meter.isConnected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.toast_bluetooth_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.ble_scan_state_successful_connection, METER_NAME),
                text(scan.get(), R.id.tv_ble_scan_connect_state));
        // Takes the finished scan screen through the rest of its lifecycle before the next one
        // opens.
        scan.pause().stop().destroy();

        main.findViewById(R.id.tv_common_left_view).performClick();
        BleScanActivity again = follow(main, BleScanActivity.class).get();
        // While connected, the scan screen shows a disconnect button.
        View disconnect = again.findViewById(R.id.tv_ble_scan_disconnect_btn);
        assertTrue(disconnect.isShown());
        disconnect.performClick();
        // Disconnecting drops the link, resets the state label, hides the button and starts
        // scanning again.
        waitFor(() -> !meter.isConnected());
        assertEquals(main.getString(R.string.ble_scan_state_disconnect), text(again, R.id.tv_ble_scan_connect_state));
        assertFalse(disconnect.isShown());
        assertTrue(((SwipeRefreshLayout) again.findViewById(R.id.srl_ble_scan_device_refresh_layout)).isRefreshing());
    }

    @Test
    public void aReadingShowsOnTheLcdAndInTheDataLogUntilTheMeterDrops() {
        ActivityController<MainActivity> app = startApp();
        MainActivity main = app.get();
        // The empty view's hint tells apart no link at all from a link that has no readings yet.
        assertEquals(main.getString(R.string.meter_not_connected_hint), text(main, R.id.tv_meter_lcd_window_empty_view));
        MeterStandIn meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        connect(app, meter);
        assertEquals(main.getString(R.string.meter_no_data_hint), text(main, R.id.tv_meter_lcd_window_empty_view));

        // The LCD stays hidden until readings arrive; each reading is sent twice.
        for (int i = 0; i < 2; i++) {
            meter.send("12.34", true, MS8236Function.DC_mV, true, true, MeterStandIn.MAX, 20);
        }
        waitFor(() -> main.findViewById(R.id.ll_meter_lcd_window_layout).isShown());
        // The sent digits gain a minus sign on the LCD, with mV as unit, MAX as mode and 20 as
        // range, all taken from the arguments passed to send.
        assertEquals("-12.34", text(main, R.id.tv_meter_lcd_window_digital_num));
        assertEquals("mV", text(main, R.id.tv_meter_lcd_window_av));
        assertEquals("MAX", text(main, R.id.tv_meter_lcd_window_max_min));
        assertEquals("20", text(main, R.id.tv_meter_lcd_window_range_value));
        // The indicators for this reading must be visible; those of other functions must be hidden
        // or gone.
        int[] shown = {R.id.tv_meter_lcd_window_hold, R.id.tv_meter_lcd_window_auto, R.id.tv_meter_lcd_window_dc,
                R.id.tv_meter_lcd_window_voltage, R.id.tv_meter_lcd_window_max_min, R.id.pb_meter_lcd_window_range_scale};
        int[] hidden = {R.id.tv_meter_lcd_window_ac, R.id.tv_meter_lcd_window_diode, R.id.tv_meter_lcd_window_temp,
                R.id.tv_meter_lcd_window_hfe, R.id.tv_meter_lcd_window_connectivity, R.id.tv_meter_lcd_window_Ωhz};
        for (int id : shown) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertTrue(main.findViewById(id).getVisibility() != View.VISIBLE);
        }

        // Three panels share the frame; tapping the log at child 1 moves it to child 2, the last.
        ViewGroup panels = main.findViewById(R.id.fl_meter_display);
        View log = panels.getChildAt(1);
        log.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(log, panels.getChildAt(2));
        for (int i = 0; i < 2; i++) {
            meter.send("0.5", false, MS8236Function.AC_V, false, false, 0, null);
        }
        RecyclerView rows = main.findViewById(R.id.rv_meter_data_logging_list);
        // Rows are added at the bottom, so the check waits for the newest one to show the AC
        // reading.
        waitFor(() -> rows.getChildCount() > 0 && "0.5".equals(text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_meter_data_logging_value)));
        View row = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("AC-V", text(row, R.id.tv_meter_data_logging_func));
        assertEquals("V", text(row, R.id.tv_meter_data_logging_unit));

        // Losing the link empties the log and shows the not-connected hint there.
        meter.disconnect();
        waitFor(() -> main.findViewById(R.id.tv_meter_data_logging_empty_view).isShown());
        assertEquals(main.getString(R.string.meter_not_connected_hint), text(main, R.id.tv_meter_data_logging_empty_view));
    }

    @Test
    public void lockFreezesTheDisplayWhileRecordingGoesOnAndARearPanelComesToTheFront() {
        ActivityController<MainActivity> app = startApp();
        MainActivity main = app.get();
        MeterStandIn meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        ServiceController<BluetoothLeService> link = connect(app, meter);
        for (int i = 0; i < 2; i++) {
            meter.send("1.000", MS8236Function.DC_V);
        }
        waitFor(() -> "1.000".equals(text(main, R.id.tv_meter_lcd_window_digital_num)));

        // Locking freezes the LCD, and the button then shows the unlock label.
        main.findViewById(R.id.btn_meter_data_lock).performClick();
        assertEquals(main.getString(R.string.meter_unlock_btn), text(main, R.id.btn_meter_data_lock));
        // Recording starts while the display is locked.
        main.findViewById(R.id.btn_meter_data_record).performClick();
        // The Meter tab's fragment, looked up by its tab label, whose recordItems list is read by
        // reflection.
        Object meterTab = ((MainFragmentTabHost) main.findViewById(R.id.th_main_tab_layout)).getFragment(main.getString(R.string.main_tab_home));
        for (int i = 0; i < 3; i++) {
            meter.send("2.000", MS8236Function.DC_V);
        }
        // Three readings are sent, but the wait is for two recorded items; the LCD must still show
        // 1.000 from before the lock.
        waitFor(() -> {
            List items = ReflectionHelpers.getField(meterTab, "recordItems");
            return items != null && items.size() == 2;
        });
        assertEquals("1.000", text(main, R.id.tv_meter_lcd_window_digital_num));

        // Unlocking lets new readings reach the LCD again.
        main.findViewById(R.id.btn_meter_data_lock).performClick();
        for (int i = 0; i < 2; i++) {
            meter.send("3.000", MS8236Function.DC_V);
        }
        waitFor(() -> "3.000".equals(text(main, R.id.tv_meter_lcd_window_digital_num)));

        ViewGroup panels = main.findViewById(R.id.fl_meter_display);
        View graphs = panels.getChildAt(0);
        // The graphs panel moves to the last child, and its top margin becomes twice that of the
        // middle panel, so the panels stack in equal steps.
        graphs.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(graphs, panels.getChildAt(2));
        assertEquals(2 * ((ViewGroup.MarginLayoutParams) panels.getChildAt(1).getLayoutParams()).topMargin,
                ((ViewGroup.MarginLayoutParams) graphs.getLayoutParams()).topMargin);

        // a start without an address stops the service, and the link goes with it
        link.withIntent(new Intent()).startCommand(0, 2).destroy();
        assertFalse(meter.isConnected());
    }
}

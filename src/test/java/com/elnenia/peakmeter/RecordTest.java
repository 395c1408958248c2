/*
 * Drives recordings on the Meter tab through RecordingTestBase. Each test starts at a fixed noon,
 * presses Record and sends readings a step of fake clock apart, then either presses Stop or lets a
 * function change end the recording. The checks cover the saved set's function and items, the
 * too-short toast, the History list and the Record button's text.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recording readings into a record set. */
public class RecordTest extends RecordingTestBase {

    @Test
    public void recordingOfFiveSecondsOrMoreIsSavedAndListedAndShorterOneIsNot() {
        startConnected(noon(0));
        // Sends readings 1.1 to 1.8 two seconds apart, so the fake clock moves 16 s from the first
        // send to Stop.
        record(MS8236Function.DC_V, 2000, series(1));
        waitForSets(1);
        DataRecordSet set = (DataRecordSet) DataManager.getInstance().loadRecordSets().get(0);
        assertEquals("DC-V", set.getFunction());
        List<String> values = new ArrayList<>();
        waitFor(() -> DataManager.getInstance().loadItemsBySetKey(set.getDataRecordSetKey()).size() == 7);
        for (Object item : DataManager.getInstance().loadItemsBySetKey(set.getDataRecordSetKey())) {
            values.add(((DataRecordItem) item).getValue());
        }
        // The first reading opens the set, so the items are readings 1.2 to 1.8, in order.
        assertEquals(Arrays.asList(series(1)).subList(1, 8), values);

        // Eight half-second steps move the clock only 4 s from the first send to Stop, so the app
        // refuses the recording with the too-short toast.
        record(MS8236Function.DC_V, 500, series(2));
        assertEquals(main.getString(R.string.toast_meter_duration_too_short), ShadowToast.getTextOfLatestToast());

        // Tab index 1 is History, and its single row shows that the short recording added no set.
        View history = showTab(main, 1).getView();
        RecyclerView list = history.findViewById(R.id.rv_history_record_list);
        assertEquals(1, list.getChildCount());
        assertEquals("MS8236 DC-V 10s", text(list.getChildAt(0), R.id.tv_history_record_list_item_title));
        assertEquals(View.GONE, history.findViewById(R.id.tv_history_record_empty_view).getVisibility());
        assertEquals(1, DataManager.getInstance().loadRecordSets().size());
    }

    @Test
    public void stopWhenOnlyTheOpeningFrameCameIsTooShort() {
        startConnected(noon(0));
        main.findViewById(R.id.btn_meter_data_record).performClick();
        // the first frame is complete only with the first bytes of the second
        send("1.0", MS8236Function.DC_V, Duration.ofSeconds(2));
        send("1.1", MS8236Function.DC_V, Duration.ofSeconds(2));
        main.findViewById(R.id.btn_meter_data_record).performClick();
        assertEquals(main.getString(R.string.toast_meter_duration_too_short), ShadowToast.getTextOfLatestToast());
        // Stopping ends the recording: the button reads Record again and no set is saved.
        assertEquals(main.getString(R.string.meter_record_btn), text(main, R.id.btn_meter_data_record));
        assertEquals(0, DataManager.getInstance().loadRecordSets().size());
    }

    @Test
    public void changeOfFunctionEndsTheRecording() {
        startConnected(noon(0));
        main.findViewById(R.id.btn_meter_data_record).performClick();
        // Sends readings 1.000 to 1.007: five in DC-V, then three in AC-V.
        for (int i = 0; i < 8; i++) {
            send("1.00" + i, i < 5 ? MS8236Function.DC_V : MS8236Function.AC_V, Duration.ofSeconds(2));
        }
        // No Stop was pressed. The button reads Record because the first AC-V frame, parsed with
        // the seventh send, ended the recording.
        assertEquals(main.getString(R.string.meter_record_btn), text(main.getWindow().getDecorView(), R.id.btn_meter_data_record));
        waitForSets(1);
        DataRecordSet set = (DataRecordSet) DataManager.getInstance().loadRecordSets().get(0);
        assertEquals("DC-V", set.getFunction());
        // DC-V frames 1 to 5 were parsed before the function changed. The first of them opened the
        // set, which leaves four items.
        waitFor(() -> DataManager.getInstance().loadItemsBySetKey(set.getDataRecordSetKey()).size() == 4);
    }
}

package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.standin.MeterStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import jxl.Workbook;

/**
 * Records readings of the meter stand-in on the Meter tab. FrameParser stamps frames with
 * System.currentTimeMillis(), which Robolectric leaves on the machine's clock unless the parser's
 * package is instrumented: so it is, and frames carry the fake clock that idleFor moves.
 */
@Config(instrumentedPackages = "com.elnenia.peakmeter.device.protocol.parser")
public abstract class RecordingTestBase extends AppTestBase {
    protected MainActivity main;
    protected MeterStandIn meter;
    private int sent;
    private final AtomicInteger parsed = new AtomicInteger();

    @Subscribe
    public void onPacket(DataPacket packet) {
        parsed.incrementAndGet();
    }

    /** Noon of today plus the given days. */
    protected static long noon(int days) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day.getTimeInMillis();
    }

    /** Sets the clock, starts the app and connects the meter stand-in. */
    protected void startConnected(long time) {
        SystemClock.setCurrentTimeMillis(time);
        ActivityController<MainActivity> app = startApp();
        main = app.get();
        meter = new MeterStandIn(METER_NAME, METER_ADDRESS);
        connect(app, meter);
        EventBus.getDefault().register(this);
    }

    /**
     * Sends a reading, waits until the app has taken every frame complete so far (the receiver
     * passes 16-byte blocks on, so a 22-byte frame may wait for the next), then lets the step pass.
     */
    protected void send(String digits, MS8236Function function, Duration step) {
        meter.send(digits, function);
        int complete = 16 * (22 * ++sent / 16) / 22;
        waitFor(() -> parsed.get() == complete);
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    /**
     * Records eight readings a step apart with Record and Stop: the first opens the set, the other
     * seven become its items; eight frames fill whole blocks, so none is left waiting.
     */
    protected void record(MS8236Function function, long stepMillis, String... readings) {
        assertEquals(8, readings.length);
        main.findViewById(R.id.btn_meter_data_record).performClick();
        for (String reading : readings) {
            send(reading, function, Duration.ofMillis(stepMillis));
        }
        main.findViewById(R.id.btn_meter_data_record).performClick();
    }

    /** Readings n.1 to n.8. */
    protected static String[] series(int n) {
        String[] readings = new String[8];
        for (int i = 0; i < 8; i++) {
            readings[i] = n + "." + (i + 1);
        }
        return readings;
    }

    /** The workbook that the activity's share intent, offered in a chooser, sends. */
    protected static Workbook sharedWorkbook(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return Workbook.getWorkbook(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    /** Waits until the database holds the given number of record sets. */
    protected static void waitForSets(int count) {
        waitFor(() -> DataManager.getInstance().loadRecordSets().size() == count);
    }
}

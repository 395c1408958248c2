package com.elnenia.peakmeter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenia.peakmeter.app.activity.BleScanActivity;
import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.service.BluetoothLeService;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.AlarmRangeManager;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.FileUtils;
import com.elnenia.peakmeter.device.receiver.DataReceiver;
import com.elnenia.peakmeter.standin.MeterStandIn;
import com.elnenia.peakmeter.support.common.MainFragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the host's part done: Bluetooth on, the BLE feature, the
 * location permission granted as a user would. Also drives the app as a user does through the
 * screens that Robolectric only records (started activities and services).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static final String METER_NAME = "MS8236";
    protected static final String METER_ADDRESS = "00:11:22:33:44:55";

    @Before
    public void setUpHost() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The app's crash handler ends the process; in a test a background failure only ends its thread.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * The app's singletons outlive a test in Robolectric's class loader; the next start makes them anew.
     */
    @After
    public void resetApp() {
        ExecutorService executor = ReflectionHelpers.getField(DataManager.getInstance(), "executor");
        if (executor != null) {
            executor.shutdownNow();
        }
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AlarmRangeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DataReceiver.class, "instance", null);
        ReflectionHelpers.setStaticField(BluetoothStatusManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(FileUtils.class, "cachedStorageDir", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until the condition holds; background threads get up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as the launcher does, through the manifest's launcher intent. */
    protected static ActivityController<MainActivity> startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Starts the activity that the given one asked for. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Opens the scan screen from the Meter tab, taps the meter in the list and lets the link come
     * up; the main screen is stopped while the scan screen covers it. Returns the started service.
     */
    protected static ServiceController<BluetoothLeService> connect(ActivityController<MainActivity> main, MeterStandIn meter) {
        main.get().findViewById(R.id.tv_common_left_view).performClick();
        ActivityController<BleScanActivity> scan = follow(main.get(), BleScanActivity.class);
        main.pause().stop();
        RecyclerView list = scan.get().findViewById(R.id.rv_ble_scan_device_list);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<BluetoothLeService> link = Robolectric.buildService(BluetoothLeService.class, service).create().startCommand(0, 1);
        waitFor(() -> scan.get().isFinishing());
        scan.pause().stop().destroy();
        main.restart().resume();
        return link;
    }

    /** Taps the tab at the index in the tab bar and returns its fragment. */
    protected static Fragment showTab(MainActivity main, int index) {
        MainFragmentTabHost tabs = main.findViewById(R.id.th_main_tab_layout);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.getFragment(tabs.getCurrentTabTag());
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}

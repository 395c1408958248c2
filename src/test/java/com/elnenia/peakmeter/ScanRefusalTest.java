/*
 * Checks each way BleScanActivity gives up or stops scanning: no Bluetooth LE feature, Bluetooth
 * off with the enable request cancelled, Bluetooth switched off during a scan, and a denied coarse
 * location permission. Each test sets its condition on Robolectric's shadows before or after
 * opening the activity. It then checks the toast and that the activity is finishing, or that the
 * refresh spinner has stopped.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.elnenia.peakmeter.app.activity.BleScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The scan screen closes with a toast when it cannot scan. */
public class ScanRefusalTest extends AppTestBase {

    private static BleScanActivity open() {
        // Runs the activity through setup, so each test starts with the activity created and
        // resumed.
        return Robolectric.buildActivity(BleScanActivity.class).setup().get();
    }

    @Test
    public void noBluetoothLeCloses() {
        // The package manager reports no Bluetooth LE feature before the activity opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BleScanActivity scan = open();
        assertEquals(scan.getString(R.string.toast_ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToSwitchItOnAndACancelCloses() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleScanActivity scan = open();
        // With the adapter disabled, the activity asks for Bluetooth to be enabled through a
        // request for a result.
        Intent request = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Delivering RESULT_CANCELED for that request stands for the user declining.
        shadowOf(scan).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(scan.getString(R.string.toast_bluetooth_not_enable), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void bluetoothSwitchedOffDuringAScanLetsTheScanEnd() {
        BleScanActivity scan = open();
        SwipeRefreshLayout refresh = scan.findViewById(R.id.srl_ble_scan_device_refresh_layout);
        // With Bluetooth on, opening the screen starts a scan, shown by the refresh spinner.
        assertTrue(refresh.isRefreshing());
        // switched off where the system keeps no LE scanning on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Ten seconds of fake clock pass, and the spinner must have stopped by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aDeniedLocationPermissionCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BleScanActivity scan = open();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work after the dialog's positive button is clicked, so
        // the permission request has been made before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is handed to the activity directly, with request code 17 and a
        // denial.
        scan.onRequestPermissionsResult(17, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(scan.getString(R.string.ble_scan_grant_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}

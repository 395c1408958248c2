package com.elnenia.peakmeter.app.activity.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnenia.peakmeter.ApplicationPeakMeter;
import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.activity.view.ScanView;
import com.elnenia.peakmeter.app.service.BluetoothLeService;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;

/**
 * Bluetooth scan presenter
 */
public class ScanPresenter {
    private static final String TAG = ScanPresenter.class.getSimpleName();
    private BluetoothStatusManager bluetoothHelper;
    ScanView view;
    boolean scanning = false;
    /**
     * The handler is bound to the main looper, so device-found and timeout tasks always run on the
     * UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    BluetoothAdapter adapter;
    /**
     * One legacy callback per presenter, so stopLeScan gets the same instance that startLeScan
     * registered.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new LeScanDispatcher(this);
    private LollipopScanCallback lollipopCallback;

    /**
     * construct a active to interact with view
     *
     * @param view the view for interaction
     */
    public ScanPresenter(ScanView view) {
        this.view = view;
        // get a bluetooth adapter for usage
        bluetoothHelper = BluetoothStatusManager.getInstance();
        adapter = bluetoothHelper.getAdapter();
    }

    /**
     * check for bluetooth support and have some initialization
     */
    public void checkSupport() {
        // check if this device have bluetooth
        if (!bluetoothHelper.hasAdapter()) {
            // this device don't have a bluetooth adapter
            // inform the user and half
            view.showToast(R.string.toast_bluetooth_not_supported, Toast.LENGTH_SHORT);
            view.close();
            return;
        }

        // check bluetooth le support
        if (!bluetoothHelper.hasBluetoothLe()) {
            // this device don't support ble
            // inform the user and half
            view.showToast(R.string.toast_ble_not_supported, Toast.LENGTH_SHORT);
            view.close();
            return;
        }

    }

    /**
     * connect to a ble device
     *
     * @param device the device
     */
    public void connectDevice(BluetoothDevice device) {
        // connect to selected device
        Intent startBluetoothIntent = new Intent(ApplicationPeakMeter.getInstance(), BluetoothLeService.class);
        startBluetoothIntent.putExtra("com.elnenia.peakmeter.EXTRA_DATA_DEVICE_ADDR", device.getAddress());
        ApplicationPeakMeter.getInstance().startService(startBluetoothIntent);
        view.showProgress(R.string.toast_bluetooth_connecting);
    }

    /**
     * enable or turn off the device scanning
     *
     * @param enable true to start a device scanning, false to stop
     */
    public void setScanning(boolean enable) {
        if (enable) {
            // If Bluetooth is off, no scan starts and the view is told scanning is false so its
            // toggle matches.
            if (!bluetoothHelper.isEnabled()) {
                view.showToast(R.string.toast_bluetooth_not_enable, Toast.LENGTH_SHORT);
                view.setScanningState(false);
                return;
            }
            // Restarting while active stops the running scan first, so the 10 s timeout counts
            // from the new start.
            if (scanning) {
                // already been in scanning state
                // stop scanning first
                scanning = false;
                // SDK 22 and below use the adapter's LeScan API. Newer versions use the
                // BluetoothLeScanner with the cached callback.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    adapter.stopLeScan(leScanCallback);
                } else {
                    adapter.getBluetoothLeScanner().stopScan(getScanCallback());
                }
                // Passing null clears every pending task on this handler: the old timeout and any
                // queued device-found tasks.
                handler.removeCallbacksAndMessages(null);
            }
            // stop scanning after 10 seconds
            handler.postDelayed(new ScanTimeoutTask(this), 10000L);
            scanning = true;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                adapter.startLeScan(leScanCallback);
            } else {
                adapter.getBluetoothLeScanner().startScan(getScanCallback());
            }
            view.setScanningState(true);
        } else {
            // Stopping when not scanning does nothing, not even a view update.
            if (scanning) {
                scanning = false;
                // With Bluetooth switched off there is no LE scanner, and no scan left to stop.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    adapter.stopLeScan(leScanCallback);
                } else if (adapter.getBluetoothLeScanner() != null) {
                    adapter.getBluetoothLeScanner().stopScan(getScanCallback());
                }
                view.setScanningState(false);
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * action when disconnect to a device
     */
    public void handleDisconnect() {
        // ask the service to disconnect
        // from the device
        Intent intent = new Intent();
        intent.setAction("com.elnenia.peakmeter.ACTION_BT_DISCONNECTED");
        view.sendBroadcastIntent(intent);
        // show a disconnect info
        view.showStatus(false, null);
        // begin the scanning
        setScanning(true);
    }

    /**
     * Created lazily once and reused, because stopScan must receive the same callback instance
     * that startScan got.
     */
    public LollipopScanCallback getScanCallback() {
        if (null == lollipopCallback) {
            lollipopCallback = new LollipopScanCallback(view);
        }
        return lollipopCallback;
    }
}

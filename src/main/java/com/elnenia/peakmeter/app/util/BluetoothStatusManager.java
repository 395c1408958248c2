/*
 * Holds the app's Bluetooth handles and connection state in one lazily created singleton. init
 * must run with a Context before hasBluetoothLe, which reads the stored context, and before the
 * adapter and manager getters return anything but null. The connected flag, device address and
 * device name are plain values that callers set; nothing here updates them from Bluetooth events.
 */
package com.elnenia.peakmeter.app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothStatusManager {

    private static BluetoothStatusManager instance;

    public static final String TAG = BluetoothStatusManager.class.getSimpleName();

    private Context context;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Starts false and changes only through setConnected, which also logs the new state.
     */
    private boolean connected = false;

    private String deviceAddress;

    private String deviceName;

    private BluetoothStatusManager() {
    }

    public static BluetoothStatusManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothStatusManager.class) {
                if (instance == null) {
                    instance = new BluetoothStatusManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on a device without Bluetooth, which hasAdapter reports.
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        Logger.debug(TAG, "BluetoothStatusManager " + (this.connected ? "connected" : "disconnected"));
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean hasAdapter() {
        return bluetoothAdapter != null;
    }

    public boolean hasBluetoothLe() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        // False both when there is no adapter and before init, so a missing adapter does not throw
        // here.
        return hasAdapter() && bluetoothAdapter.isEnabled();
    }

    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothManager getManager() {
        return bluetoothManager;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }
}

/*
 * Runs the BLE link to a meter as a started service: an intent that carries a device address
 * starts a GATT connection, and an intent without one tears the link down and stops the service.
 * Connection events come back through GattEventHandler, which updates connectionState, broadcasts
 * connected and disconnected actions and, after service discovery, calls readCharacteristic on the
 * data characteristic. Each characteristic value, whether from a read or a notification, passes
 * through handleCharacteristicData into the shared DataReceiver. ActionReceiver and
 * GattEventHandler read and write this instance's package-private fields, so all three share one
 * connection state.
 */
package com.elnenia.peakmeter.app.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.device.receiver.DataReceiver;

import java.util.UUID;

public class BluetoothLeService extends Service {
    final static String TAG = BluetoothLeService.class.getSimpleName();
    static final UUID dataCharacteristicUuid = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address of the last device that got a new connectGatt call; connect compares against it to
     * decide whether the existing GATT object can be reused.
     */
    String deviceAddress;
    BluetoothGatt bluetoothGatt;
    /**
     * Holds BluetoothProfile state constants; written by connect, onStartCommand and
     * GattEventHandler, and checked by connect, onDestroy and ActionReceiver before they
     * disconnect.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    final DataReceiver dataReceiver = DataReceiver.getInstance();

    private final BluetoothGattCallback gattCallback = new GattEventHandler(this);// 系统Gatt回调实现对象
    private final BroadcastReceiver actionReceiver = new ActionReceiver(this);// 系统广播接收器对象

    /**
     * Sends a bare intent with only the action set, so receivers get no extras.
     */
    void broadcastAction(final String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Used by both the read callback and the notification callback, so both paths feed the same
     * DataReceiver.
     */
    void handleCharacteristicData(BluetoothGattCharacteristic characteristic) {
        byte[] bytes = characteristic.getValue();
        dataReceiver.feed(bytes);
    }

    /**
     * Returns true once a connection attempt has started, not once it is established; success is
     * reported later through GattEventHandler.
     */
    boolean connect(final String address) {
        if (bluetoothAdapter == null || TextUtils.isEmpty(address)) {
            Logger.warn(TAG, "connect : BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Drop any active or pending connection first.
        if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
            // disconnect also closes and nulls bluetoothGatt, so a link that was connected or
            // connecting is never reused below; reuse only happens when the link dropped on its
            // own and the callback marked it disconnected without closing it.
            disconnect();
        }
        // Previously connected device.  Try to reconnect.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            Logger.debug(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // Reconnects the same GATT object to the same device; on failure connectionState is
            // left as it was.
            if (bluetoothGatt.connect()) {
                connectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Logger.warn(TAG,"Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        dataReceiver.setStopped(true);
        dataReceiver.reset();
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        // Published to BluetoothStatusManager so ActionReceiver can reconnect to it later; the
        // name falls back to the address when the device reports none.
        BluetoothStatusManager.getInstance().setDeviceAddress(deviceAddress);
        BluetoothStatusManager.getInstance().setDeviceName(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
        connectionState = BluetoothProfile.STATE_CONNECTING;
        Logger.debug(TAG,"Trying to create a new connection.");
        return true;
    }

    /**
     * Lazily fetches the manager and then the adapter from BluetoothStatusManager, returning false
     * at the first one that is missing; while the adapter is null, connect and the GATT methods
     * return early.
     */
    private boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = BluetoothStatusManager.getInstance().getManager();
            if (bluetoothManager == null) {
                Logger.error(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothStatusManager.getInstance().getAdapter();
            if (bluetoothAdapter == null) {
                Logger.error(TAG, "Unable to obtain a BluetoothAdapter.");
                return false;
            }
        }

        return true;
    }


    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        // 监听断开连接命令广播
        filter.addAction("com.elnenia.peakmeter.ACTION_BT_DISCONNECTED");
        filter.addAction("com.elnenia.peakmeter.ACTION_RECONNECT_LAST_DEV");
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Marks the status as disconnected even when there is nothing to close. connectionState is
     * left unchanged here, so callers that need it cleared set it themselves.
     */
    public void disconnect() {
        BluetoothStatusManager.getInstance().setConnected(false);
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.warn(TAG, "disconnect : BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
        close();
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.error(TAG, "readCharacteristic : BluetoothAdapter not initialized");
            return;
        }
        // Turns on notifications for the same characteristic before the one-shot read, so later
        // changes can be delivered through onCharacteristicChanged; the returned flag is ignored.
        setCharacteristicNotification (characteristic, true);
        if (!bluetoothGatt.readCharacteristic(characteristic)) {
            Logger.error(TAG, "the read operation was not initiated successfully");
        }
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.error(TAG, "setCharacteristicNotification : BluetoothAdapter not initialized");
            return false;
        }
        return bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only driven by the start intents handled in
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When initialization fails, the service asks to stop but still registers its receiver, so
        // the unregister in onDestroy has a matching registration.
        boolean retValue = initialize();
        if (!retValue) {
            stopSelf();
            Logger.error(TAG, "Ble service create failed");
        }
        registerActionReceiver();
        Logger.info(TAG, "Ble service create !");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
            disconnect();
        }
        unregisterReceiver(actionReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it restarts a sticky service after
        // killing it; nothing is reconnected in that case.
        if (intent == null) {
            return START_STICKY;
        }
        String address = intent.getStringExtra("com.elnenia.peakmeter.EXTRA_DATA_DEVICE_ADDR");
        if (!TextUtils.isEmpty(address)) {
            if (connect(address)) {
                Logger.info(TAG, "connected : " + address);
            } else {
                Logger.error(TAG, "fail to connect");
            }
        } else {
            // An empty or missing address is treated as a request to stop, which also closes the
            // GATT: onDestroy disconnects no more once the state is cleared here.
            disconnect();
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            BluetoothStatusManager.getInstance().setConnected(false);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

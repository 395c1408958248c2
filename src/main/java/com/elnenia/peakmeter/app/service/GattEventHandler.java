/*
 * Receives GATT callbacks on behalf of a BluetoothLeService and pushes the results into it.
 * Connection changes update the service's state, the status manager and the DataReceiver and are
 * broadcast, and a successful connection starts service discovery. Discovery then locates the data
 * characteristic and hands it to readCharacteristic, after which read and notification callbacks
 * deliver bytes through handleCharacteristicData.
 */
package com.elnenia.peakmeter.app.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;

class GattEventHandler extends BluetoothGattCallback {
    final BluetoothLeService service;

    GattEventHandler(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        service.handleCharacteristicData(characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped silently.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.handleCharacteristicData(characteristic);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The status argument is not checked, and the connecting and disconnecting states are
        // ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            BluetoothStatusManager.getInstance().setConnected(true);
            // Resumes the receiver that connect left stopped, and resets it again before any data
            // arrives.
            service.dataReceiver.setStopped(false);
            service.dataReceiver.reset();
            service.connectionState = BluetoothProfile.STATE_CONNECTED;
            service.broadcastAction("com.elnenia.peakmeter.ACTION_GATT_CONNECTED");
            Logger.info(BluetoothLeService.TAG, "Connected to GATT server.");
            // Discovery is started through the service's stored bluetoothGatt and its boolean
            // result is only logged; the outcome arrives in onServicesDiscovered.
            Logger.info(BluetoothLeService.TAG, "Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            BluetoothStatusManager.getInstance().setConnected(false);
            // The receiver is only reset here, not stopped, and bluetoothGatt stays open so
            // connect can reuse it for the same address.
            service.dataReceiver.reset();
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            Logger.info(BluetoothLeService.TAG, "Disconnected from GATT server.");
            service.broadcastAction("com.elnenia.peakmeter.ACTION_GATT_DISCONNECTED");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // inspect services and characteristics
            BluetoothGattService target = null;
            // The first service whose UUID string matches the fixed service UUID, ignoring case,
            // is used; if none matches, nothing further happens and no error is logged.
            for (BluetoothGattService s : gatt.getServices()) {
                if (s.getUuid().toString().equalsIgnoreCase("00001000-0000-1000-8000-00805f9b34fb")) {
                    target = s;
                    break;
                }
            }

            if (target != null) {
                BluetoothGattCharacteristic c = target.getCharacteristic(BluetoothLeService.dataCharacteristicUuid);
                if (c == null) {
                    Logger.error(BluetoothLeService.TAG, "the data characteristic(1002) is null");
                } else {
                    service.readCharacteristic(c);
                }
            }
        } else {
            Logger.warn(BluetoothLeService.TAG, "onServicesDiscovered received: " + status);
        }
    }
}

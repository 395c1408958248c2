/*
 * Carries one found Bluetooth device from the scan callback to the view. LeScanDispatcher posts it
 * to the presenter's main-looper handler, so `onDeviceFound` runs on the main thread and not on
 * the thread that reported the scan.
 */
package com.elnenia.peakmeter.app.activity.scan;

import android.bluetooth.BluetoothDevice;

class DeviceFoundTask implements Runnable {
    final LeScanDispatcher dispatcher;
    final BluetoothDevice device;

    DeviceFoundTask(LeScanDispatcher dispatcher, BluetoothDevice device) {
        this.dispatcher = dispatcher;
        this.device = device;
    }

    @Override
    public void run() {
        dispatcher.presenter.view.onDeviceFound(device);
    }
}

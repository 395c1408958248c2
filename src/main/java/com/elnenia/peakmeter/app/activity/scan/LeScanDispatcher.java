/*
 * Implements the pre-Lollipop LE scan callback for ScanPresenter, which uses it on SDK levels up
 * to LOLLIPOP_MR1. Each result is wrapped in a DeviceFoundTask and posted to the presenter's
 * handler.
 */
package com.elnenia.peakmeter.app.activity.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanDispatcher implements BluetoothAdapter.LeScanCallback {
    final ScanPresenter presenter;

    LeScanDispatcher(ScanPresenter presenter) {
        this.presenter = presenter;
    }

    // Device scan callback.
    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Only the device reaches the view; the signal strength and raw scan record are dropped
        // here.
        presenter.handler.post(new DeviceFoundTask(this, device));
    }
}

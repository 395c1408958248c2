package com.elnenia.peakmeter.app.activity.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * ScanPresenter calls setScanningState whenever a scan starts, stops or times out, and
 * onDeviceFound for every reported device.
 */
public interface ScanView extends ParentView {

    void showStatus(boolean connected, String deviceName);

    void setScanningState(boolean scanning);

    void onDeviceFound(BluetoothDevice device);

    /**
     * send a broadcast information the the connection state
     *
     * @param intent should contains the information of the connection and set a corresponding mark
     */
    void sendBroadcastIntent(Intent intent);
}

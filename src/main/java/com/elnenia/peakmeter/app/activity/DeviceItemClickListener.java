/*
 * Handles a tap on one row of the scan list. Scanning is stopped first, then the device at that
 * row's position is taken from the activity's adapter and passed to the presenter to connect.
 */
package com.elnenia.peakmeter.app.activity;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.elnenia.peakmeter.support.common.OnItemClickListener;
import com.elnenia.peakmeter.support.common.RecyclerHolder;

//on single device item clicked
class DeviceItemClickListener implements OnItemClickListener {

    final BleScanActivity activity;

    DeviceItemClickListener(BleScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, RecyclerHolder holder,
        int position) {
        //stop scanning
        activity.scanPresenter.setScanning(false);

        //connect to the device
        BluetoothDevice device = activity.deviceAdapter.getDevice(position);
        // If no device comes back for the position, no connection is tried, but scanning has
        // already been stopped.
        if (null != device) {
            activity.scanPresenter.connectDevice(device);
        }
    }
}

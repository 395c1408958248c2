/*
 * Reacts to GATT connection broadcasts for the scan screen. A connected action shows the connected
 * status with the device name from BluetoothStatusManager, shows a toast and closes the screen,
 * while a disconnected action shows the disconnected status.
 */
package com.elnenia.peakmeter.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;

class GattStateReceiver extends BroadcastReceiver {

    final BleScanActivity activity;

    GattStateReceiver(BleScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // This runs for every received action, so any broadcast ends the progress display, even
        // one matched by neither branch below.
        activity.dismissProgress();
        if (action.equals("com.elnenia.peakmeter.ACTION_GATT_CONNECTED")) {
            //connected
            activity.showStatus(true, BluetoothStatusManager.getInstance()
                .getDeviceName());
            activity.showToast(R.string.toast_bluetooth_connected, Toast.LENGTH_SHORT);

            // back to main activity after connected
            activity.close();
        } else if (action.equals("com.elnenia.peakmeter.ACTION_GATT_DISCONNECTED")) {
            //disconnected
            activity.showStatus(false, null);
        }
    }
}

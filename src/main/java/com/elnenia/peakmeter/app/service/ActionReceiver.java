/*
 * Listens for the app's own disconnect and reconnect broadcasts and turns them into calls on the
 * owning BluetoothLeService, reading its package-private connection state and address directly.
 * The service registers this receiver in onCreate and unregisters it in onDestroy.
 */
package com.elnenia.peakmeter.app.service;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;

class ActionReceiver extends BroadcastReceiver {
    final BluetoothLeService service;

    ActionReceiver(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A disconnect request is ignored unless the service is connected or connecting, so
        // repeated broadcasts do nothing once the link is down.
        if (action.equals("com.elnenia.peakmeter.ACTION_BT_DISCONNECTED")) {
            Logger.debug(BluetoothLeService.TAG, "call service to disconnect");
            if (service.connectionState == BluetoothProfile.STATE_CONNECTED || service.connectionState == BluetoothProfile.STATE_CONNECTING) {
                service.disconnect();
            }
        } else if (action.equals("com.elnenia.peakmeter.ACTION_RECONNECT_LAST_DEV")) {
            Logger.debug(BluetoothLeService.TAG, "call service to reconnect");
            // connect() stores the address, so this returns the last address used.
            String lastSessionAddr = BluetoothStatusManager.getInstance().getDeviceAddress();
            // The stored address takes priority, and the service's own deviceAddress is only a
            // fallback when the stored one is empty; with neither, no connection is attempted.
            if (!TextUtils.isEmpty(lastSessionAddr)) {
                service.connect(BluetoothStatusManager.getInstance().getDeviceAddress());
            } else if (!TextUtils.isEmpty(service.deviceAddress)) {
                service.connect(service.deviceAddress);
            } else {
                Logger.debug(BluetoothLeService.TAG, "failed to reconnect for unspecified address");
            }
        }
    }
}

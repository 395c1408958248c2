package com.elnenia.peakmeter.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnenia.peakmeter.app.util.Logger;

// On gatt disconnected
class GattDisconnectReceiver extends BroadcastReceiver {
    final MeterFragment fragment;

    GattDisconnectReceiver(MeterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Only the disconnect action is handled. Any other action is ignored.
        if (!action.equals("com.elnenia.peakmeter.ACTION_GATT_DISCONNECTED")) {
            return;
        }

        Logger.debug(MeterFragment.TAG, "disconnect from the device");

        this.fragment.updatePanelsHint();

        // Stops an active recording and clears recordFunctionCode, so the next recording does not
        // compare against the old function code.
        if (this.fragment.isRecording && this.fragment.recordItems != null) {
            this.fragment.stopRecord();
            this.fragment.recordFunctionCode = -1;
            this.fragment.toggleRecording();
        }
    }
}

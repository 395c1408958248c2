package com.elnenia.peakmeter.app.activity;

import android.view.View;

//on scan button click
class ScanButtonListener implements View.OnClickListener {

    final BleScanActivity activity;

    ScanButtonListener(BleScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The scan button only asks the connection manager to handle a disconnect; no scan is
        // started here.
        activity.connectionManager.handleDisconnect();
    }
}

package com.elnenia.peakmeter.app.activity;

import android.view.View;

//on disconnect button click
class ScanButtonListener implements View.OnClickListener {

    final BleScanActivity activity;

    ScanButtonListener(BleScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The presenter disconnects, then scans again.
        activity.scanPresenter.handleDisconnect();
    }
}

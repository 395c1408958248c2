package com.elnenia.peakmeter.app.activity.scan;

import android.os.Build;

class ScanTimeoutTask implements Runnable {
    final ScanPresenter presenter;

    ScanTimeoutTask(ScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // The flag is cleared first, so a later setScanning(false) does nothing. Uses the same SDK
        // branch as ScanPresenter, and skips the scanner that Bluetooth switched off takes away.
        presenter.scanning = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            presenter.adapter.stopLeScan(presenter.leScanCallback);
        } else if (presenter.adapter.getBluetoothLeScanner() != null) {
            presenter.adapter.getBluetoothLeScanner().stopScan(presenter.getScanCallback());
        }
        presenter.view.setScanningState(false);
    }
}

/*
 * Delivers each scan result from the newer LE scanner API straight to the view. ScanPresenter
 * creates one instance lazily and uses it above LOLLIPOP_MR1, with the same object for both
 * starting and stopping a scan.
 */
package com.elnenia.peakmeter.app.activity.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import com.elnenia.peakmeter.app.activity.view.ScanView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class LollipopScanCallback extends ScanCallback {
    private ScanView view;

    public LollipopScanCallback(ScanView view) {
        this.view = view;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // No handler post here, so the view gets the device on whichever thread the scanner calls
        // back on.
        view.onDeviceFound(result.getDevice());
    }

    /**
     * Batched results and scan failures are ignored, so the view hears nothing in those cases.
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
    }

    @Override
    public void onScanFailed(int errorCode) {
    }
}

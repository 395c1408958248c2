package com.elnenia.peakmeter.app.fragment.control;

import android.view.View;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * Callbacks for the control screen: connection and recording queries, item display, range,
 * progress, loading and timer control.
 */
public interface ControlView extends ParentView {
    public void setFunctionText(String text);
    public View getSelectorLayout();
    public boolean isConnected();
    public boolean isRecording();
    public View getToolbarView();
    public void showItem(int key, String value);
    public void setTitle(String title);
    public void setRange(long min, long max);
    public void setEnabledState(boolean enabled);
    public void setProgress(int progress);
    public void hideLoading();
    public void clearData();
    public void startTimer();
    public void stopTimer();
    public void showLoading();
    public void refresh();
}

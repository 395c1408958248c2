package com.elnenia.peakmeter.app.fragment.control;

import android.view.View;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * Callbacks for the history screen: mode queries, filters, the empty view, the checked count,
 * mode changes, the checked records' delete, export and contrast, and popup dismissals.
 */
public interface ControlView extends ParentView {
    public void setFunctionText(String text);
    public View getSelectorLayout();
    public boolean isContrastMode();
    public boolean isEditMode();
    public View getDateLayout();
    public void applyFilter(int key, String value);
    public void setModelText(String text);
    public void setRange(long min, long max);
    public void setEmptyViewVisible(boolean visible);
    public void setCheckedCount(int count);
    public void toggleMode();
    public void deleteChecked();
    public void exportChecked();
    public void contrastChecked();
    public void onModelPopupDismissed();
    public void onFunctionPopupDismissed();
}

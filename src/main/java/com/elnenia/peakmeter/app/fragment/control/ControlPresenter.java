package com.elnenia.peakmeter.app.fragment.control;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * Alarm list hooks (empty list, close all, enable the checked ones) plus selection handling and reset.
 */
public interface ControlPresenter extends ParentView {
    public void showEmptyView();
    public void onCloseAll();
    public void enableSelected();
    public void setSelectedIndex(int index);
    public void clearSelection();
    public void reset();
}

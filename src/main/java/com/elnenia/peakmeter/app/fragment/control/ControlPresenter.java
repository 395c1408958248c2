package com.elnenia.peakmeter.app.fragment.control;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * Alarm list hooks (empty list, close all, enable the checked ones) plus the checked count, deleting the checked ones and showing the list.
 */
public interface ControlPresenter extends ParentView {
    public void showEmptyView();
    public void onCloseAll();
    public void enableSelected();
    public void setCheckedCount(int count);
    public void deleteChecked();
    public void showList();
}

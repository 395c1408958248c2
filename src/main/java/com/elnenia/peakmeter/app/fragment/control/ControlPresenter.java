package com.elnenia.peakmeter.app.fragment.control;

import com.elnenia.peakmeter.support.base.ParentView;

/**
 * Lifecycle hooks (onResume, onStart, onStop) plus selection handling and reset.
 */
public interface ControlPresenter extends ParentView {
    public void onResume();
    public void onStart();
    public void onStop();
    public void setSelectedIndex(int index);
    public void clearSelection();
    public void reset();
}

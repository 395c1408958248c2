/*
 * Declares a view contract that adds nothing to ParentView.
 */
package com.elnenia.peakmeter.app.activity.view;

import com.elnenia.peakmeter.support.base.ParentView;

public interface ScanViewBase extends ParentView {

}

/*
 * Empty marker type that declares nothing beyond what it inherits from ParentView.
 */
package com.elnenia.peakmeter.app.fragment.control;

import com.elnenia.peakmeter.support.base.ParentView;

public interface ControlObserver extends ParentView {

}

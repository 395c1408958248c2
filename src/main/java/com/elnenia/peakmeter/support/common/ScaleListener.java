/*
 * Callbacks that FocusGestureDetector makes during a drag; onScale returning true accepts the
 * current event as the new reference.
 */
package com.elnenia.peakmeter.support.common;

public interface ScaleListener {
    boolean onScaleBegin(FocusGestureDetector detector);

    boolean onScale(FocusGestureDetector detector);

    void onScaleEnd(FocusGestureDetector detector);
}

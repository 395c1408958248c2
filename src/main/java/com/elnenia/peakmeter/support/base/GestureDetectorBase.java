package com.elnenia.peakmeter.support.base;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the touch gesture detectors. Until a gesture is in progress each event goes to
 * onTouchDownOrScale, which may start it; once a first event is kept in previousEvent, events also
 * go to onTouchMoveOrUp.
 */
public abstract class GestureDetectorBase {
    protected final Context context;
    protected MotionEvent previousEvent;
    protected boolean inProgress;

    public GestureDetectorBase(Context context) {
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!inProgress) {
            onTouchDownOrScale(event);
        }
        if (previousEvent != null) {
            onTouchMoveOrUp(event);
        }
        return true;
    }

    /**
     * Ends the gesture and drops the kept event.
     */
    protected void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        inProgress = false;
    }

    protected abstract void onTouchDownOrScale(MotionEvent event);

    protected abstract void onTouchMoveOrUp(MotionEvent event);

    protected abstract void computeDelta(MotionEvent event);
}

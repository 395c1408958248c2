/*
 * Tracks a drag by following the centroid of all touch pointers and exposing how far it moved
 * since the last accepted event. On ACTION_DOWN it stores a copy of the event as the reference.
 * Each later ACTION_MOVE recomputes the delta against that reference and passes it to the
 * ScaleListener, and the current event becomes the new reference only when onScale returns true.
 * UP or CANCEL ends the gesture through onScaleEnd and then resets. The listener reads the result
 * through getDeltaX and getDeltaY during its callback.
 */
package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.elnenia.peakmeter.support.base.GestureDetectorBase;

public class FocusGestureDetector extends GestureDetectorBase {

    private PointF previousFocus;
    private PointF currentFocus;
    private ScaleListener listener;
    /**
     * One shared object is overwritten on every computeDelta, so its values must be read inside
     * the listener callback.
     */
    private PointF delta;
    private PointF scratchPoint = new PointF();

    public FocusGestureDetector(Context context) {
        super(context);
        delta = new PointF();
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    public float getDeltaX() {
        return delta.x;
    }

    public float getDeltaY() {
        return delta.y;
    }

    @Override
    protected void onTouchDownOrScale(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                reset();
                // obtain copies the event because the framework recycles the one it passes in
                // after dispatch.
                previousEvent = MotionEvent.obtain(event);
                // On DOWN the reference and the current event are the same, so the delta becomes
                // zero.
                computeDelta(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The result of onScaleBegin is stored in the inherited inProgress flag.
                inProgress = listener.onScaleBegin(this);
                break;
        }
    }


    @Override
    protected void onTouchMoveOrUp(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                computeDelta(event);
                // With no listener the delta is still computed, but the reference event never
                // advances.
                if (listener == null) {
                    break;
                }
                // When onScale returns false the old reference is kept, so the next delta covers
                // all movement since the last accepted event; the old copy is recycled before it
                // is replaced.
                if (listener.onScale(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onScaleEnd(this);
                }
                // onScaleEnd runs before reset, so the listener can still read the last delta.
                reset();
                break;
        }
    }

    private PointF centroid(MotionEvent event) {
        float cx = 0f, cy = 0f;
        int n = event.getPointerCount();
        for (int i = 0; i < n; i++) {
            cx += event.getX(i);
            cy += event.getY(i);
        }
        // Pointers at (100, 200) and (300, 400) give a centroid of (200, 300).
        return new PointF(cx / n, cy / n);
    }

    /**
     * 只有计算手指移动的距离dx和dy
     */
    @Override
    protected void computeDelta(MotionEvent curr) {
        MotionEvent prev = previousEvent;

        previousFocus = centroid(prev);
        currentFocus = centroid(curr);

        // 手指数量变化时不移动
        boolean skipFocus = prev.getPointerCount() != curr.getPointerCount();

        // If a second finger lands at (300, 400) while the first stays at (100, 200), the centroid
        // jumps from (100, 200) to (200, 300); zeroing the delta keeps that 100-pixel jump from
        // being read as a drag.
        delta.x = skipFocus ? 0 : currentFocus.x - previousFocus.x;
        delta.y = skipFocus ? 0 : currentFocus.y - previousFocus.y;
    }
}

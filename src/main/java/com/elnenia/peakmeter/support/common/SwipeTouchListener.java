/*
 * Swipes rows of a RecyclerView: onInterceptTouchEvent records the down point and the row under
 * it, closes an open row when another is touched, and claims the gesture once sideways movement
 * passes the touch slop and outweighs vertical movement. After that, onTouchEvent scrolls that row
 * and snaps it fully open or shut on release. Both methods share the touched row, its swipe width
 * and its scroll at touch down. With no callback set, nothing is intercepted.
 */
package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipes a row to the left to reveal the actions laid out past its right edge, by scrolling the
 * row's content. A row swiped past half the width stays open; touching another row closes it.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
    private final int touchSlop;
    private ItemTouchCallback callback;
    private View touchedView;
    private View openedView;
    private int swipeWidth;
    /**
     * The row's scroll at touch down, so dragging an open row continues from its open position
     * instead of jumping back to 0.
     */
    private int startScrollX;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setItemTouchCallback(ItemTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (callback == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = event.getX();
                downY = event.getY();
                touchedView = callback.findViewUnder(downX, downY);
                // Touching the row that is already open keeps it open, so it can be dragged shut
                // or its action tapped.
                if (openedView != null && openedView != touchedView) {
                    openedView.scrollTo(0, 0);
                    openedView = null;
                }
                if (touchedView != null && callback.isSwipeable(touchedView)) {
                    swipeWidth = callback.getChildWidth(callback.findViewHolder(touchedView));
                    startScrollX = touchedView.getScrollX();
                } else {
                    // A null touchedView makes every later move fail the swipe test, so the list
                    // keeps the gesture.
                    touchedView = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // With a touch slop of 8 px, a move of dx 12 and dy 5 starts a swipe, while dx 12
                // and dy 15 is left to list scrolling; a swipeWidth of 0 never swipes.
                if (touchedView != null && swipeWidth > 0 && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    swiping = true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Finger movement to the left adds to the scroll. With swipeWidth 200, start 0 and
                // down at x 300, a finger at 150 gives 150; at 50 it gives 250, clamped to 200.
                int scrollX = startScrollX + (int) (downX - event.getX());
                touchedView.scrollTo(Math.max(0, Math.min(swipeWidth, scrollX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Strictly more than half stays open: with width 200, a scroll of 101 opens and
                // 100 closes, because 200 / 2 is 100.
                boolean open = touchedView.getScrollX() > swipeWidth / 2;
                touchedView.scrollTo(open ? swipeWidth : 0, 0);
                openedView = open ? touchedView : null;
                swiping = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

package com.elnenia.peakmeter.support.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * What SwipeTouchListener asks the list it serves: the row under a point, its holder, whether it
 * may be swiped now, and how far its actions reach.
 */
public interface ItemTouchCallback {

    /**
     * Width in pixels that a swipe reveals, 0 when the row has nothing to reveal.
     */
    int getChildWidth(RecyclerView.ViewHolder viewHolder);

    RecyclerView.ViewHolder findViewHolder(View view);

    View findViewUnder(float x, float y);

    boolean isSwipeable(View view);
}

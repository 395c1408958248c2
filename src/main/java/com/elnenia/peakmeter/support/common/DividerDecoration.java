/*
 * A RecyclerView decoration that leaves a 1dp gap below each item and paints a divider of the
 * chosen colour into that gap. getItemOffsets reserves the space and onDrawOver fills it. Both
 * convert 1dp to pixels from the parent's display metrics, so the two heights match. The
 * no-argument constructor uses a transparent colour, which gives spacing with no visible line.
 */
package com.elnenia.peakmeter.support.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int color;

    public DividerDecoration() {
        this(Color.TRANSPARENT);
    }

    public DividerDecoration(int color) {
        this.color = color;

        paint = new Paint();
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        DisplayMetrics dd = parent.getResources().getDisplayMetrics();
        // At density 2.0 this gives 2 pixels; the cast truncates, so density 1.5 gives 1.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dd);
        outRect.set(0, 0, 0, offset);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        DisplayMetrics dd = parent.getResources().getDisplayMetrics();
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dd);

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int childCount = parent.getChildCount();

        // Stops one short of the last attached child, so no divider is drawn after the final
        // visible row, though its 1dp offset is still reserved.
        for (int i = 0; i < childCount - 1; i++) {
            View v = lm.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();

            // The divider starts just below the child's bottom margin and is inset horizontally by
            // both its margins and its padding, so it lines up with the child's content.
            int top = v.getBottom() + params.bottomMargin;
            int left = v.getLeft() + params.leftMargin + v.getPaddingLeft();
            int right = v.getRight() - params.rightMargin - v.getPaddingRight();
            int bottom = top + dividerHeight;

            Rect divider = new Rect();
            divider.set(left, top, right, bottom);
            c.drawRect(divider, paint);
        }
    }
}

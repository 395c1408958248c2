/*
 * Enlarges a view's tappable area by installing a TouchDelegate on its parent.
 */
package com.elnenia.peakmeter.app.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {

    final View target;
    final View parent;

    TouchAreaExpander(View target, View parent) {
        this.target = target;
        this.parent = parent;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        target.setEnabled(true);
        // The hit rect is in the parent's coordinates, which is why the delegate is set on the
        // parent.
        target.getHitRect(rect);

        // Each side grows by 96 pixels, so a 48 by 48 rect becomes 240 by 240.
        rect.left -= 96;
        rect.top -= 96;
        rect.right += 96;
        rect.bottom += 96;

        TouchDelegate touchDelegate = new TouchDelegate(rect, target);

        if (View.class.isInstance(target.getParent())) {
            parent.setTouchDelegate(touchDelegate);
            Logger.debug(ViewTouchUtils.TAG, "view setup touch delegate");
        }
    }
}

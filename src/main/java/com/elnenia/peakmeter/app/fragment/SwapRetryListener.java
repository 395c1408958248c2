/*
 * Makes the second and last margin check after a swap. When the corrective animation ends, each of
 * the two views whose top margin still differs from its index times itemSpacing gets its own 200
 * ms animation from the other slot to its own. These animations have no listener, so no further
 * check follows.
 */
package com.elnenia.peakmeter.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.support.common.ViewWrapper;

class SwapRetryListener extends AnimatorListenerAdapter {
    final SwapAnimationListener parent;

    SwapRetryListener(SwapAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewWrapper viewFrom = new ViewWrapper(this.parent.layout.getChildAt(this.parent.fromIndex));
        ViewWrapper viewTo = new ViewWrapper(this.parent.layout.getChildAt(this.parent.toIndex));

        // Each view is checked on its own, so a view that is already in place is left untouched.
        if (viewFrom.getMarginTop() != this.parent.fromIndex * MeterFragment.itemSpacing) {
            Logger.debug(MeterFragment.TAG, "second time to try to fix wrong margin top of viewFrom");
            ObjectAnimator anim3 = ObjectAnimator
                    .ofInt(viewFrom, "marginTop", this.parent.toIndex * MeterFragment.itemSpacing,
                            this.parent.fromIndex * MeterFragment.itemSpacing).setDuration(200);
            anim3.start();
        }
        if (viewTo.getMarginTop() != this.parent.toIndex * MeterFragment.itemSpacing) {
            Logger.debug(MeterFragment.TAG, "second time to try to fix wrong margin top of viewTo");
            ObjectAnimator anim4 = ObjectAnimator
                    .ofInt(viewTo, "marginTop", this.parent.fromIndex * MeterFragment.itemSpacing,
                            this.parent.toIndex * MeterFragment.itemSpacing).setDuration(200);
            anim4.start();
        }
    }
}

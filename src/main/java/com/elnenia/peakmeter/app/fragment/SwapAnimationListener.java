/*
 * Listens to the panel swap animation. While the animation runs it sets swapInProgress, and when
 * it ends it checks that each of the two swapped child views has a top margin of its index times
 * itemSpacing. If either is off, it animates both views from the other's slot into their own for
 * 200 ms and hands the check to SwapRetryListener. That retry listener reads fromIndex, toIndex
 * and layout again.
 */
package com.elnenia.peakmeter.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.support.common.ViewWrapper;

class SwapAnimationListener extends AnimatorListenerAdapter {
    final MeterFragment fragment;
    final int fromIndex;
    final int toIndex;
    final FrameLayout layout;

    SwapAnimationListener(MeterFragment fragment, int fromIndex, int toIndex, FrameLayout layout) {
        this.fragment = fragment;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // swapInProgress pauses measurement display in DataUpdateTask while the panels move.
        this.fragment.swapInProgress = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fragment.swapInProgress = false;

        if (BluetoothStatusManager.getInstance().isConnected() && this.fragment.recordItems != null) {
            // Only with a live connection and recordItems set: the panel now at fromIndex shows
            // its content and the one at toIndex hides it.
            this.fragment.panelMap.get(this.fragment.panelTypes.get(this.fromIndex)).showContent();
            this.fragment.panelMap.get(this.fragment.panelTypes.get(this.toIndex)).hideContent();
        }

        final ViewWrapper viewFrom = new ViewWrapper(this.layout.getChildAt(this.fromIndex));
        ViewWrapper viewTo = new ViewWrapper(this.layout.getChildAt(this.toIndex));
        // For example, with fromIndex 0 and toIndex 2 the views must have margins 0 and 2 *
        // itemSpacing; if so, nothing more is done.
        if (viewFrom.getMarginTop() == this.fromIndex * MeterFragment.itemSpacing
                && viewTo.getMarginTop() == this.toIndex * MeterFragment.itemSpacing) {
            return;
        }

        // Re-swap the panels
        Logger.debug(MeterFragment.TAG, "first time to try to fix wrong margin top");

        ObjectAnimator anim1 = ObjectAnimator
                .ofInt(viewFrom, "marginTop", this.toIndex * MeterFragment.itemSpacing,
                        this.fromIndex * MeterFragment.itemSpacing).setDuration(200);

        ObjectAnimator anim2 = ObjectAnimator
                .ofInt(viewTo, "marginTop", this.fromIndex * MeterFragment.itemSpacing,
                        this.toIndex * MeterFragment.itemSpacing).setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // The retry listener checks the margins again once both animations end.
        animatorSet.addListener(new SwapRetryListener(this));
        animatorSet.play(anim1).with(anim2);

        animatorSet.start();
    }
}

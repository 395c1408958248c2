package com.elnenia.peakmeter.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.support.common.ViewWrapper;

/**
 * After a swap animation, checks each view's top margin against index * itemSpacing. If either is
 * off, both are animated back into place.
 */
class SwapAnimationListener extends AnimatorListenerAdapter {
		final DetailActivity activity;
		final FrameLayout layout;
		final int fromIndex, toIndex;
		
		SwapAnimationListener(DetailActivity activity, FrameLayout layout, int fromIndex, int toIndex) {
			this.activity = activity;
			this.layout = layout;
			this.fromIndex = fromIndex;
			this.toIndex = toIndex;
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			
			//fix the margin top if necessary
			ViewWrapper viewFrom = new ViewWrapper(layout.getChildAt(fromIndex));
			// Example: with itemSpacing 40, fromIndex 1 and toIndex 3, the expected margins are 40
			// and 120.
			ViewWrapper viewTo = new ViewWrapper(layout.getChildAt(toIndex));
			
			//one of the two views has wrong marginTop, try to fix it
			if (viewFrom.getMarginTop() != fromIndex * DetailActivity.itemSpacing || viewTo.getMarginTop() != toIndex * DetailActivity.itemSpacing) {
				// Each view slides from the other's slot to its own slot over 200 ms.
				Logger.log(DetailActivity.TAG, "first time to try to fix wrong margin top");
				
				//animation for view from
				ObjectAnimator fromAnimator = ObjectAnimator.ofInt(viewFrom, "marginTop", toIndex * DetailActivity.itemSpacing, 
						fromIndex * DetailActivity.itemSpacing).setDuration(200);
				
				//animation for view to
				ObjectAnimator toAnimator = ObjectAnimator.ofInt(viewTo, "marginTop", fromIndex * DetailActivity.itemSpacing,
						toIndex * DetailActivity.itemSpacing).setDuration(200);
				
				//animation set
				AnimatorSet animSet = new AnimatorSet();
				animSet.setInterpolator(new AccelerateInterpolator());
				
				//add listener to check margin top of both view and fix if necessary
				animSet.addListener(new SwapFixAnimationListener(this));
				
				// Both animations run together; SwapFixAnimationListener checks the margins again
				// when they end.
				animSet.play(fromAnimator).with(toAnimator);
				animSet.start();
			}
		}
	}

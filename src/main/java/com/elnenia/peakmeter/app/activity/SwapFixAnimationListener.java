/*
 * Runs a second margin check after a page swap. When the corrective animation from
 * SwapAnimationListener ends, each swapped child is compared with its expected top margin, its
 * index times DetailActivity.itemSpacing. Any child still wrong is animated there again over 200
 * ms, and no further check follows.
 */
package com.elnenia.peakmeter.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.support.common.ViewWrapper;

class SwapFixAnimationListener extends AnimatorListenerAdapter {
	final SwapAnimationListener parent;
	
	SwapFixAnimationListener(SwapAnimationListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		ViewWrapper viewFrom = new ViewWrapper(parent.layout.getChildAt(parent.fromIndex));
		ViewWrapper viewTo = new ViewWrapper(parent.layout.getChildAt(parent.toIndex));
		
		//to check if view from marginTop is correct
		if (viewFrom.getMarginTop() != parent.fromIndex * DetailActivity.itemSpacing) {
			Logger.log(DetailActivity.TAG, "second time to try to fix wrong margin top of viewFrom");
			// The animation starts from the other index's margin, not the current one. For
			// example, with fromIndex 1, toIndex 3 and itemSpacing 40, it runs from 120 down to
			// 40.
			ObjectAnimator.ofInt(viewFrom, "marginTop", parent.toIndex * DetailActivity.itemSpacing, parent.fromIndex * DetailActivity.itemSpacing).setDuration(200).start();
		}
		
		//to check if view to marginTop is correct
		if (viewTo.getMarginTop() != parent.toIndex * DetailActivity.itemSpacing) {
			Logger.log(DetailActivity.TAG, "second time to try to fix wrong margin top of viewTo");
			ObjectAnimator.ofInt(viewTo, "marginTop", parent.fromIndex * DetailActivity.itemSpacing, parent.toIndex * DetailActivity.itemSpacing).setDuration(200).start();
		}
	}
}

package com.elnenia.peakmeter.app.activity;

import android.view.View;

import com.elnenia.peakmeter.app.fragment.display.MeterViewHolder;

/**
 * The clicked view's tag holds its index. That view is swapped into the last slot unless it is
 * already there.
 */
class ScrollToLastRunnable implements Runnable {
	final PostClickListener holder;
	final View view;
	
	ScrollToLastRunnable(PostClickListener holder, View view) {
		this.holder = holder;
		this.view = view;
	}
	
	@Override
	public void run() {
		//view index
		int index = (Integer)view.getTag();
		
		//swap the view if not equally
		if (index != holder.activity.views.size() - 1) {
			// After the swap, the last entry of pageTypes selects the page that receives
			// selectedItems.
			holder.activity.swapPages(holder.activity.displayLayout, index, holder.activity.views.size() - 1);

			//set the type to all
			((MeterViewHolder)holder.activity.pages.get(holder.activity.pageTypes.get(holder.activity.pageTypes.size() - 1)))
					.setRecords(holder.activity.selectedItems);
		}
	}
}

/*
 * Brings the clicked page to the last slot of the DetailActivity page stack. The view's tag gives
 * its index, and unless that is already the last index, the two pages are swapped and the page of
 * the last page type gets the selected items.
 */
package com.elnenia.peakmeter.app.activity;

import android.view.View;

class ScrollToLastRunnable implements Runnable {
	final PostClickListener listener;
	final View view;
	
	ScrollToLastRunnable(PostClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}
	
	@Override
	public void run() {
		//view index
		int index = (Integer)view.getTag();
		
		//swap the view if not equally
		if (index != listener.activity.views.size() - 1) {
			listener.activity.swapPages(listener.activity.displayLayout, index, listener.activity.views.size() - 1);

			listener.activity.pages.get(listener.activity.pageTypes.get(listener.activity.pageTypes.size() - 1))
					.setRecords(listener.activity.selectedItems);
		}
	}
}

/*
 * Posts a ScrollToLastRunnable for the clicked view to the DetailActivity handler, so the page
 * swap runs later rather than inside the click callback.
 */
package com.elnenia.peakmeter.app.activity;

import android.view.View;

class PostClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	PostClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		//swap the view 
		activity.handler.post(new ScrollToLastRunnable(this, view));
	}
}

/*
 * Closes the MoreInforActivity it was built with whenever the view it listens to is clicked.
 */
package com.elnenia.peakmeter.app.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final MoreInforActivity activity;
	
	BackClickListener(MoreInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}

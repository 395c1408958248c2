package com.elnenia.peakmeter.app.activity;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	ExpandClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Acts only when the indicator is not at left. Once the flag is set true, the first set's details are shown.
		if (!activity.indicatorAtLeft) {
			activity.animateIndicator();
			activity.indicatorAtLeft = true;
			activity.updateContent(activity.indicatorAtLeft ? 0 : 1);
		}
	}
}

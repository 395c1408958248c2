package com.elnenia.peakmeter.app.activity;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
	final DetailActivity activity;
	
	CollapseClickListener(DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Acts only when the indicator is at left. Once the flag is cleared, the second set's details are shown.
		if (activity.indicatorAtLeft) {
			activity.animateIndicator();
			activity.indicatorAtLeft = false;
			activity.updateContent(!activity.indicatorAtLeft ? 1 : 0);
		}
	}
}

package com.elnenia.peakmeter.app.activity;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
	final MainActivity activity;
	
	TabChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Resetting lastBackPressTime means back-press timing starts afresh on the new tab.
	 */
	@Override
	public void onTabChanged(String tabId) {
		//set the current tab id
		activity.currentTab = tabId;
		//reset last back press time
		activity.lastBackPressTime = 0;
	}
}

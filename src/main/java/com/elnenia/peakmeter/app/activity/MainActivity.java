/*
 * Hosts the app's four tab pages in a custom tab host, each a fragment with an icon-and-title tab
 * view built here. The back key is first offered to the current tab's fragment when it implements
 * ItemLongClickListener. Otherwise a second press within two seconds is needed to leave.
 * Destroying this activity also stops BluetoothLeService.
 */
package com.elnenia.peakmeter.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.ApplicationPeakMeter;
import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.activity.view.ScanViewBase;
import com.elnenia.peakmeter.app.fragment.HistoryFragment;
import com.elnenia.peakmeter.app.fragment.MeterFragment;
import com.elnenia.peakmeter.app.fragment.MoreFragment;
import com.elnenia.peakmeter.app.fragment.ToolsFragment;
import com.elnenia.peakmeter.app.listener.ItemLongClickListener;
import com.elnenia.peakmeter.app.service.BluetoothLeService;
import com.elnenia.peakmeter.support.base.ActivityParentBase;
import com.elnenia.peakmeter.support.common.MainFragmentTabHost;

/**
 * 主界面
 * 
 * 
 */
public class MainActivity extends ActivityParentBase implements ScanViewBase {
	private static final String TAG = MainActivity.class.getSimpleName();

	/** 记录上次按下后退按钮的时间 */
	long lastBackPressTime = 0;
	/** 当前tab */
	String currentTab;
	/** tabhost */
	private MainFragmentTabHost tabHost;

	/** tab的fragment集合 */
	private Class[] fragmentClasses;
	/**
	 * The three arrays are parallel: index i gives the fragment class, title and icon of tab i,
	 * and the title also serves as the tab's tag.
	 */
	private String[] tabTitles;
	private Integer[] tabIcons;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		setupTabs();
	}

	private void setupTabs() {
		// 初始化数据
		initTabData();
		tabHost = (MainFragmentTabHost) findViewById(R.id.th_main_tab_layout);
		tabHost.setup(this, getSupportFragmentManager(), R.id.fl_main_frame_layout);
		// Tabs are added in array order, so the meter page comes first and is the tab selected at
		// start.
		for (int i = 0; i < fragmentClasses.length; i++) {
			TabHost.TabSpec tabSpec = 
					tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
			tabHost.addTab(tabSpec, fragmentClasses[i], null);
		}
		// currentTab starts as the first title, the tag onBackPressed uses to find the visible
		// fragment.
		currentTab = tabTitles[0];
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
	}

	private View createTabView(int index) {
		// One inflater is created on first use and reused for every tab view.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		View v = inflater.inflate(R.layout.item_main_tab_spec, null);
		ImageView iconView = (ImageView) v.findViewById(R.id.iv_main_tab_spec_icon);
		iconView.setImageResource(tabIcons[index]);
		TextView textView = (TextView) v.findViewById(R.id.tv_main_tab_spec_text);
		textView.setText(tabTitles[index]);
		return v;
	}

	private void initTabData() {
		fragmentClasses = new Class[] { MeterFragment.class, HistoryFragment.class, ToolsFragment.class,
				MoreFragment.class };
		tabTitles = new String[] { 
				getResources().getString(R.string.main_tab_home), 
				getResources().getString(R.string.main_tab_history), 
				getResources().getString(R.string.main_tab_tools),
				getResources().getString(R.string.main_tab_more) };
		tabIcons = new Integer[] { R.drawable.selector_tab_home_icon, R.drawable.selector_tab_history_icon,
				R.drawable.selector_tab_tools_icon, R.drawable.selector_tab_more_icon };
	}

	@Override
	public void onBackPressed() {
		// 当前tab的fragment可先处理后退按钮
		if(tabHost != null && !TextUtils.isEmpty(currentTab)) {
			Fragment fragment = tabHost.getFragment(currentTab);
			if(fragment != null && fragment instanceof ItemLongClickListener) {
				// A fragment that returns true has consumed the press, so the exit logic is
				// skipped; false falls through to it.
				if(((ItemLongClickListener) fragment).onItemLongClick()) {
					return;
				}
			}
		}
		long now = System.currentTimeMillis();
		// Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only reset the timer and show
		// the toast again. Because lastBackPressTime starts at 0, the first press can never exit.
		if(now - lastBackPressTime < 2000) {
			super.onBackPressed();
			close();
		}else {
			lastBackPressTime = now;
			showToast(R.string.toast_press_to_exit, Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Bluetooth service ends with the main screen, started or not.
		stopService(new Intent(ApplicationPeakMeter.getInstance(), BluetoothLeService.class));
	}
}

/*
 * Shows the settings screen. onCreate sets the layout, then initToolbar sets the title, makes the
 * toolbar's left view a back button handled by this activity's onClick, and puts a new
 * SettingsFragment into the settings frame.
 */
package com.elnenia.peakmeter.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.app.fragment.SettingsFragment;
import com.elnenia.peakmeter.support.base.ActivityParentBase;

public class SettingsActivity extends ActivityParentBase implements View.OnClickListener {
		
	//initialize action bar
	private void initToolbar() {		
		//action bar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.tb_settings_activity);
		
		//action bar views
		TextView leftView = (TextView) mToolbar.findViewById(R.id.tv_common_left_view);
		TextView titleView = (TextView) mToolbar.findViewById(R.id.tv_common_title_view);
		
		//left button to go back
		leftView.setBackgroundResource(R.drawable.selector_back_btn);
		// This activity is the listener, and its onClick closes it only for the left view's id,
		// ignoring any other.
		leftView.setOnClickListener(this);
		
		//expand touch area
		ViewTouchUtils.expandTouchArea(leftView);
		
		//main title
		titleView.setText(R.string.title_settings);

		//add settings fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_settings_frame, new SettingsFragment()).commit();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_common_left_view:
			this.close();
			break;
		default:
			break;
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initToolbar, which looks up the toolbar and the fragment
		// frame in it.
		setContentView(R.layout.activity_settings);
		
		//initialize toolbar
		initToolbar();
	}
}

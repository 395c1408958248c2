/*
 * Shows one or two stored record sets in detail: a graph page, plus a data-logging page in
 * record-detail mode, above a text panel of function, unit, max, min, time span and note.
 * readIntent picks the mode and the selected DataRecordSet list. setupPages stacks the pages in a
 * FrameLayout, each offset downward by itemSpacing. onResume gives the records to the page named
 * by the last pageTypes entry and fills the panel from it. views and pageTypes stay in step with
 * the layout's children, and swapPages reorders all three and animates their top margins. In
 * contrast mode two line titles and an indicator are shown; in detail mode the toolbar's export
 * button exports the first set through ExcelExporter and shares the file.
 */
package com.elnenia.peakmeter.app.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.ExcelExporter;
import com.elnenia.peakmeter.app.util.FileUtils;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.app.fragment.display.DataLoggingViewHolder;
import com.elnenia.peakmeter.app.fragment.display.GraphsViewHolder;
import com.elnenia.peakmeter.app.fragment.display.MeterViewHolder;
import com.elnenia.peakmeter.support.base.ActivityParentBase;
import com.elnenia.peakmeter.support.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 记录详情（图表、数据）界面
 *
 *
 */
public class DetailActivity extends ActivityParentBase implements View.OnClickListener {
	/**
	 * Tag for Logger messages from this class.
	 */
	static final String TAG = DetailActivity.class.getSimpleName();
	
	/** 比较统计时的“白线”或“蓝线” */
	private TextView titleLeft;
	private TextView titleRight;
	/** 指示器下划线 */
	private View titleIndicator;
	/** 标题栏右侧“导出”按钮 */
	private TextView exportButton;
	
	/** 显示内容Fragment对应的视图，正常情况下只有1个，当处于记录明细模式中，那么就有2个 */
	FrameLayout displayLayout;
	/**
	 * Page views in the same order as the layout's children: position i has top margin
	 * itemSpacing*i, and the last position is drawn on top because FrameLayout draws later
	 * children over earlier ones.
	 */
	List<View> views;
	/**
	 * Page type per position, parallel to views (0 graphs, 1 data logging); its last entry names
	 * the holder that updateContent and onResume read.
	 */
	List<Integer> pageTypes;
	/**
	 * Keyed by page type rather than position, so swapping positions never changes this map.
	 */
	SparseArray<MeterViewHolder> pages;
	/** 显示内容下方的详情 */
	private TextView contentFunction;
	private TextView contentUnit;
	private TextView contentMin;
	private TextView contentMax;
	private TextView contentTime;
	private EditText contentNote;
	
	/** 详情显示模式：0：比较统计模式 1：记录明细模式 */
	private int displayMode = 0;
	/**
	 * The record sets to show; updateContent reads index 0 in detail mode and 0 or 1 in contrast
	 * mode, so contrast mode needs at least two sets.
	 */
	ArrayList<DataRecordSet> selectedItems;
	/** 视图的上边距，用于实现动画效果 */
	static int itemSpacing;
	/**
	 * Both static sizes are set again from resources in each setupPages call, before any page is
	 * laid out or animated.
	 */
	private static int itemHeight;
	
	Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail);
		
		readIntent();
		
		// readIntent must run first because setupToolbar and setupPages branch on displayMode.
		initViews();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		if(intent == null) {
			Logger.error(TAG, "detail's data is null");
			close();
		}
		// With no extra the mode is 0 (contrast); selectedItems is null when its extra is absent,
		// which the export click checks.
		displayMode = intent.getIntExtra("com.elnenia.peakmeter.EXTRA_TYPE", 0);
		selectedItems = intent.getParcelableArrayListExtra("com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS");
	}

	private void initViews() {
		handler = new Handler();
		// 初始化内容布局和fragments
		displayLayout = (FrameLayout) findViewById(R.id.fl_detail_display_layout);
		// 设置titles
		titleLeft = (TextView) findViewById(R.id.tv_detail_title_left);
		titleRight = (TextView) findViewById(R.id.tv_detail_title_right);
		titleIndicator = findViewById(R.id.view_detail_title_indicator);
		// 设置contents
		contentFunction = (TextView) findViewById(R.id.tv_detail_content_function);
		contentUnit = (TextView) findViewById(R.id.tv_detail_content_unit);
		contentMin = (TextView) findViewById(R.id.tv_detail_content_min);
		contentMax = (TextView) findViewById(R.id.tv_detail_content_max);
		contentTime = (TextView) findViewById(R.id.tv_detail_content_time);
		contentNote = (EditText) findViewById(R.id.et_detail_content_note);
		
		setupToolbar();
		setupPages();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_detail_activity);
		TextView title = (TextView) toolbar.findViewById(R.id.tv_common_title_view);
		title.setText(R.string.title_detail);
		exportButton = (TextView) toolbar.findViewById(R.id.tv_common_right_view);
		exportButton.setText(R.string.detail_export);
		exportButton.setOnClickListener(this);
		// Export is offered only in record-detail mode.
		exportButton.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
		TextView back = (TextView) toolbar.findViewById(R.id.tv_common_left_view);
		back.setBackgroundResource(R.drawable.selector_back_btn);
		back.setOnClickListener(this);
		// Widens the back button's touch target beyond its drawn size.
		ViewTouchUtils.expandTouchArea(back);
	}
	
	private void setupPages() {
		// Dimension resources give the vertical step between stacked pages and each page's height,
		// in pixels.
		itemSpacing = (int) getResources().getDimension(R.dimen.y84);
		itemHeight = (int) getResources().getDimension(R.dimen.y580);
		views = new ArrayList<>();
		pageTypes = new ArrayList<>();
		pages = new SparseArray<>();
		PostClickListener clickListener = new PostClickListener(this);
		// 添加图表显示
		View graphsView = LayoutInflater.from(this).inflate(R.layout.view_meter_graphs, null, false);
		// The tag records the page's position; swapPages rewrites it when pages move.
		graphsView.setTag(0);
		MeterViewHolder graphs = new GraphsViewHolder(this, graphsView);
		pages.put(0, graphs);
		pageTypes.add(0, 0);
		views.add(0, graphsView);
		// Detail mode stacks the logging page at position 1, on top. Contrast mode has only the
		// graphs page, which gets the LCD-window background that swapPages gives to the page
		// moving to the front.
		if(displayMode == 1) {
			View loggingView = LayoutInflater.from(this).inflate(R.layout.view_meter_data_logging, null, false);
			loggingView.setTag(1);
			MeterViewHolder logging = new DataLoggingViewHolder(this, loggingView);
			pages.put(1, logging);
			pageTypes.add(1, 1);
			views.add(1, loggingView);
		} else {
			graphsView.setBackgroundResource(R.drawable.shape_meter_lcd_window_display);
		}
		// For example, with two pages the first sits at margin 0 and the second at itemSpacing,
		// overlapping the first and drawn above it.
		for(int i=0; i<views.size(); i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
			params.setMargins(0, itemSpacing*i, 0, 0);
			views.get(i).setLayoutParams(params);
			views.get(i).setOnClickListener(clickListener);
			displayLayout.addView(views.get(i));
		}
	}

	/**
	 * Max, min and times for record index come from the holder of the last pageTypes entry. The
	 * first time is formatted with full date and time and the last with time of day only, and the
	 * note is empty when the set has none.
	 */
	final void updateContent(int index) {
		String maxValueStr = "" + pages.get(pageTypes.get(pageTypes.size()-1)).getMaxValue(index);
		String minValueStr = "" + pages.get(pageTypes.get(pageTypes.size()-1)).getMinValue(index);
		// A value whose magnitude is within 1e-05 of 9999 is shown as "OL": -9999.0 becomes "OL",
		// while 9998.5 stays numeric.
		if(Math.abs(Math.abs(Float.valueOf(maxValueStr)) - 9999.0F) < 1e-05) {
			maxValueStr = "OL";
		}
		if(Math.abs(Math.abs(Float.valueOf(minValueStr)) - 9999.0F) < 1e-05) {
			minValueStr = "OL";
		}
		// index must be valid in selectedItems, and the set must hold an item, whose unit is shown.
		fillContent(selectedItems.get(index).getFunction(), 
				((DataRecordItem) DataManager.getInstance().loadItemsBySetKey(selectedItems.get(index).getDataRecordSetKey()).get(0)).getUnit(), 
				maxValueStr, 
				minValueStr, 
				DateFormatter.format("yyyy-MM-dd HH:mm:ss", pages.get(pageTypes.get(pageTypes.size()-1)).getFirstTime(index)), 
				DateFormatter.format("HH:mm:ss", pages.get(pageTypes.get(pageTypes.size()-1)).getLastTime(index)), 
				selectedItems.get(index).getHasNote() ? selectedItems.get(index).getNoteContent() : "");
	}
	
	/**
	 * Each value fills its own format string resource; the time line takes two arguments, start
	 * date-time then end time.
	 */
	private void fillContent(String function, String unit, String max, String min, String date, String time, String note) {
		contentFunction.setText(String.format(
				getResources().getString(R.string.detail_content_function), 
				function));
		contentUnit.setText(String.format(
				getResources().getString(R.string.detail_content_unit), 
				unit));
		contentMax.setText(String.format(
				getResources().getString(R.string.detail_content_max), 
				max));
		contentMin.setText(String.format(
				getResources().getString(R.string.detail_content_min), 
				min));
		contentTime.setText(String.format(
				getResources().getString(R.string.detail_content_time), 
				date, time));
		contentNote.setText(String.format(
				getResources().getString(R.string.detail_content_note), 
				note));
	}
	
	/**
	 * Swaps the pages at oldIndex and newIndex in views and pageTypes. oldIndex must be below
	 * newIndex, since newIndex is removed first so that oldIndex still points at the right
	 * element. Example: [A,B,C] with 0 and 2 becomes [C,B,A].
	 */
	final void swapPages(final FrameLayout displayGraphsLayout, final int oldIndex, final int newIndex) {
		// 视图
		View newView = views.remove(newIndex);
		View oldView = views.remove(oldIndex);
		views.add(oldIndex, newView);
		views.add(newIndex, oldView);
		// 显示页面标记
		int newPageType = pageTypes.remove(newIndex);
		int oldPageType = pageTypes.remove(oldIndex);
		pageTypes.add(oldIndex, newPageType);
		pageTypes.add(newIndex, oldPageType);
		// 背景
		oldView.setBackgroundResource(R.drawable.shape_meter_lcd_window_display);
		if(oldIndex == 0) {
			newView.setBackgroundResource(R.drawable.shape_meter_graphs_display);
		}else if(oldIndex == 1){
			newView.setBackgroundResource(R.drawable.shape_meter_data_logging_display);
		}
		
		// 动画
		// 将两个动画中间的元素提前
		final View oldChild = displayGraphsLayout.getChildAt(oldIndex);
		final View newChild = displayGraphsLayout.getChildAt(newIndex);
		// Tags are swapped to match the positions the two children are about to take; middle
		// children keep theirs.
		oldChild.setTag(newIndex);
		newChild.setTag(oldIndex);
		// Children are removed from the highest index down so lower indexes stay valid. Middle
		// children are collected top to bottom and re-added in reverse, so with [A,B,C], 0 and 2
		// the order becomes C, B, A, with oldChild last and therefore on top.
		displayGraphsLayout.removeViewAt(newIndex);
		List<View> tempViews = new ArrayList<View>();
		for(int i=newIndex-1; i>oldIndex; i--) {
			tempViews.add(displayGraphsLayout.getChildAt(i));
			displayGraphsLayout.removeViewAt(i);
		}
		displayGraphsLayout.removeViewAt(oldIndex);
		
		displayGraphsLayout.addView(newChild);
		for(int i=tempViews.size()-1; i>=0; i--) {
			displayGraphsLayout.addView(tempViews.get(i));
		}
		displayGraphsLayout.addView(oldChild);
		// 添加动画
		ObjectAnimator oldAnimator = createMarginAnimator(oldChild, itemSpacing * oldIndex, itemSpacing * newIndex, 200);
		ObjectAnimator newAnimator = createMarginAnimator(newChild, itemSpacing * newIndex, itemSpacing * oldIndex, 200);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(newAnimator).with(oldAnimator);
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.addListener(new SwapAnimationListener(this, displayGraphsLayout, newIndex, oldIndex));
		animatorSet.start();
	}
	
	/**
	 * ObjectAnimator looks up a setter named after "marginTop" on the ViewWrapper, not on the
	 * view, so the margin is changed through the wrapper.
	 */
	private static ObjectAnimator createMarginAnimator(
			View view, int fromMarginTopValue, int toMarginTopValue, long duration) {
		ViewWrapper wrapper = new ViewWrapper(view);
		ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "marginTop", 
				new int[] {fromMarginTopValue, toMarginTopValue});
		animator.setDuration(duration);
		return animator;
	}
	
	/**
	 * Which title the indicator sits under; it picks the slide direction in animateIndicator and
	 * the record index in onResume.
	 */
	boolean indicatorAtLeft = true;
	/**
	 * Slides the indicator by the screen width minus its own width. In contrast mode it is half
	 * the screen wide, so on a 1080 px screen it moves between 0 and 540 px.
	 */
	final void animateIndicator() {
		int width = titleIndicator.getWidth();
		int screenWidth = provideResources().getDisplayMetrics().widthPixels;
		int dW = screenWidth - width;
		ViewWrapper view = new ViewWrapper(titleIndicator);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 
				indicatorAtLeft ? 0 : dW, indicatorAtLeft ? dW : 0);
		animator.setDuration(200);
		animator.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The front holder gets the records on every resume, before updateContent reads values
		// from it.
		pages.get(pageTypes.get(pageTypes.size()-1)).setRecords(selectedItems);
		
		if(displayMode == 0) {
			titleRight.setVisibility(View.VISIBLE);
			titleIndicator.setVisibility(View.VISIBLE);
			titleLeft.setText(String.format(
					getResources().getString(R.string.detail_contrast_title_line), 
					1, "White"));
			titleRight.setText(String.format(
					getResources().getString(R.string.detail_contrast_title_line), 
					2,"Blue"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					provideResources().getDisplayMetrics().widthPixels / 2, 
					(int)provideResources().getDimension(R.dimen.y10));
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleIndicator.setLayoutParams(params);
			titleLeft.setOnClickListener(new ExpandClickListener(this));
			titleRight.setOnClickListener(new CollapseClickListener(this));
			// The details are those of the line whose title the indicator marks.
			updateContent(indicatorAtLeft ? 0 : 1);
		} else if(displayMode == 1){
			titleLeft.setText(R.string.detail_content_title);
			titleRight.setVisibility(View.GONE);
			titleIndicator.setVisibility(View.GONE);
			// Detail mode always shows the first record.
			updateContent(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_left_view:
			close();
			break;
		case R.id.tv_common_right_view:
			// Only the first selected set is exported. The file name joins device type, model and
			// start time as MMddHHmmss, and any exception from exporting or sharing becomes a
			// toast.
			if(selectedItems != null) {
				try {
					DataRecordSet set = selectedItems.get(0);
					String fileName = set.getDeviceType() + " " + set.getDeviceModel() + 
							" " + DateFormatter.format("MMddHHmmss", set.getStartTime());
					FileUtils.shareFile(this, ExcelExporter.getInstance().exportRecordSet(fileName, set.getFunction(), 0, set));
				}catch(Exception e) {
					showToast(R.string.toast_history_generate_file_failed, Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
}

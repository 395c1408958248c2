/*
 * Shows one of several information pages, chosen by a string extra. onCreate reads the extra into
 * contentType before building the toolbar, because the toolbar title depends on it. onResume then
 * fills the content frame with either a question-and-answer list or a single text block, and the
 * usage and FAQ pages differ only in the string arrays used. The activity calls close() whenever
 * it stops.
 */
package com.elnenia.peakmeter.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.adapter.FaqAdapter;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.support.base.ActivityParentBase;

public class MoreInforActivity extends ActivityParentBase {

	private static final String TAG = MoreInforActivity.class.getSimpleName();

    //product usage
    private static final int TYPE_PRODUCT_USAGE = 0;

	//product FAQ
	private static final int TYPE_PRODUCT_FAQ = 1;

	//company info
	private static final int TYPE_OTHER_COMPANY = 2;

    //disclaimer
    private static final int TYPE_OTHER_DISCLAIMER = 3;
	
	/**
	 * Defaults to 0, which is TYPE_PRODUCT_USAGE, so an extra value matching none of the four
	 * strings leaves the usage page selected.
	 */
	private int contentType;
	
	/**
	 * onResume adds its generated content view to this container. It is set in initViews, so it
	 * cannot be used before onCreate has run.
	 */
	private FrameLayout contentFrame;

	//read the type extra
	private void readTypeExtra() {
		Intent intent = getIntent();
		// Without an intent or extras, close() is called here, but onCreate still goes on to build
		// the views with the default type.
		if (null != intent && null != intent.getExtras()) {
			Bundle bundle = intent.getExtras();
			String typeExtra = bundle.getString(getResources().getString(R.string.more_extra_type));
			// Matching ignores case, so a value that differs from a resource string only in letter
			// case still selects that page.
			if (typeExtra.equalsIgnoreCase(getResources().getString(R.string.more_extra_value_product_usage))) {
				contentType = TYPE_PRODUCT_USAGE;
			} else if (typeExtra.equalsIgnoreCase(getResources().getString(R.string.more_extra_value_product_faq))) {
				contentType = TYPE_PRODUCT_FAQ;
			} else if (typeExtra.equalsIgnoreCase(getResources().getString(R.string.more_extra_value_other_company))) {
				contentType = TYPE_OTHER_COMPANY;
			} else if (typeExtra.equalsIgnoreCase(getResources().getString(R.string.more_extra_value_other_disclaimer))) {
				contentType = TYPE_OTHER_DISCLAIMER;
			}
		} else {
			close();
		}
	}
	
	private void addQaList(String[] questions, String[] answers) {
		// Item i of questions is paired with item i of answers, so both arrays must be non-null
		// and of equal length. Otherwise an IllegalArgumentException is thrown and nothing is
		// added.
		if (null == questions || null == answers || questions.length != answers.length) {
			throw new IllegalArgumentException("questions and answers cannot be null or have different lengths");
		}
		
		RecyclerView recyclerView = new RecyclerView(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		FaqAdapter adapter = new FaqAdapter(this, questions, answers);
		recyclerView.setAdapter(adapter);
		contentFrame.addView(recyclerView);
	}

    //add text block
    private void addTextBlock(int resId) {
        TextView textView = new TextView(this);
        // Padding uses the x24 dimension for left and right and y24 for top and bottom, each
        // truncated to whole pixels by the int cast.
        textView.setPadding(
                (int)getResources().getDimension(R.dimen.x24),
                (int)getResources().getDimension(R.dimen.y24),
                (int)getResources().getDimension(R.dimen.x24),
                (int)getResources().getDimension(R.dimen.y24)
        );
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        textView.setLineSpacing(getResources().getDimension(R.dimen.y6), 1.0F);
        textView.setLinksClickable(true);
        textView.setText(resId);
        contentFrame.addView(textView);
    }
	
	private void initViews() {
		//initialize action bar
		initToolbar();
		
		//main activity container
		contentFrame = (FrameLayout)findViewById(R.id.fl_more_infor_frame);
	}
	
	//initialize toolbar
	private void initToolbar() {
		//action bar
		Toolbar mToolbar = (Toolbar) findViewById(R.id.tb_more_infor_activity);

		//action bar views
		TextView leftView = (TextView) mToolbar.findViewById(R.id.tv_common_left_view);
		TextView titleView = (TextView) mToolbar.findViewById(R.id.tv_common_title_view);

		//title to show
		int titleRes;
		// TYPE_OTHER_COMPANY has no case of its own and falls to the default, so it gets the
		// generic title.
		switch (contentType) {
			case TYPE_PRODUCT_USAGE:
				titleRes = R.string.more_product_usage;
				break;
			case TYPE_PRODUCT_FAQ:
				titleRes = R.string.more_product_faq;
				break;
            case TYPE_OTHER_DISCLAIMER:
                titleRes = R.string.more_other_disclaimer;
                break;
			default:
				titleRes = R.string.title_more;
				break;
		}
		titleView.setText(titleRes);

		//left button to go back
		leftView.setBackgroundResource(R.drawable.selector_back_btn);
		leftView.setOnClickListener(new BackClickListener(this));
		ViewTouchUtils.expandTouchArea(leftView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_infor);

		//read type intent extra
		readTypeExtra();

		//initialize views
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//initiate content
		switch (contentType) {
		case TYPE_PRODUCT_USAGE:
		case TYPE_PRODUCT_FAQ:
			// Usage pages use the instruction title and detail arrays, and FAQ pages the question
			// and answer arrays. The same type test picks both arrays, so they stay a matched
			// pair.
			String[] questions = contentType == TYPE_PRODUCT_USAGE? getResources().getStringArray(R.array.more_infor_usage_instruction_title) : getResources().getStringArray(R.array.more_infor_faq_question);
			String[] answers = contentType == TYPE_PRODUCT_USAGE? getResources().getStringArray(R.array.more_infor_usage_instruction_detail) : getResources().getStringArray(R.array.more_infor_faq_answer);
			addQaList(questions, answers);
			break;
        case TYPE_OTHER_DISCLAIMER:
            addTextBlock(R.string.more_content_disclaimer);
            break;
		// TYPE_OTHER_COMPANY lands here, so no content is added for it.
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.close();
	}
}

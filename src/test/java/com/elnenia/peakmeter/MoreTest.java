/*
 * Drives the More tab through Robolectric. A helper opens the tab, taps a row by position and
 * follows the info page that the tap started. The test uses one MainActivity for both pages: it
 * checks the usage page's question list and closes that page through its back view, then opens the
 * disclaimer page and checks its text.
 */
package com.elnenia.peakmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenia.peakmeter.app.activity.MainActivity;
import com.elnenia.peakmeter.app.activity.MoreInforActivity;
import com.elnenia.peakmeter.app.fragment.MoreFragment;

import org.junit.Test;

/** The More tab opens the info pages; answers open and close on a tap; back closes. */
public class MoreTest extends AppTestBase {

    /** Opens the More tab and taps its row at the given position; returns the info page started. */
    private static MoreInforActivity open(MainActivity main, int row) {
        // Tab index 3 holds the More fragment, whose list rows are tapped by their child position.
        RecyclerView list = ((MoreFragment) showTab(main, 3)).getListView();
        list.getChildAt(row).performClick();
        // The started info page is taken through follow, typed as MoreInforActivity.
        return follow(main, MoreInforActivity.class).get();
    }

    @Test
    public void usageListTogglesAnswersAndDisclaimerShowsText() {
        MainActivity main = startApp().get();
        MoreInforActivity usage = open(main, 0);
        assertEquals("How to use", text(usage.findViewById(R.id.tb_more_infor_activity), R.id.tv_common_title_view));
        // Row 0 opens the usage page, whose frame holds a single list of question and answer rows,
        // one per usage title.
        RecyclerView qa = (RecyclerView) usage.<ViewGroup>findViewById(R.id.fl_more_infor_frame).getChildAt(0);
        String[] titles = usage.getResources().getStringArray(R.array.more_infor_usage_instruction_title);
        assertEquals(titles.length, qa.getAdapter().getItemCount());
        View row = qa.getChildAt(1);
        assertEquals(titles[1], text(row, R.id.tv_more_infor_faq_question));
        TextView answer = row.findViewById(R.id.tv_more_infor_faq_answer);
        assertEquals(usage.getResources().getStringArray(R.array.more_infor_usage_instruction_detail)[1], answer.getText().toString());
        // Answers start hidden, and each tap on the question flips the answer between GONE and
        // VISIBLE.
        assertEquals(View.GONE, answer.getVisibility());
        row.findViewById(R.id.tv_more_infor_faq_question).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.findViewById(R.id.tv_more_infor_faq_question).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        // an open answer's holder, bound to another question, shows that one closed
        row.findViewById(R.id.tv_more_infor_faq_question).performClick();
        // The rebind is called on the adapter directly, so the holder is reused without any
        // scrolling.
        qa.getAdapter().onBindViewHolder(qa.getChildViewHolder(row), 0);
        assertEquals(View.GONE, answer.getVisibility());
        // The title bar's left view acts as back and finishes the page.
        usage.findViewById(R.id.tv_common_left_view).performClick();
        assertTrue(usage.isFinishing());

        // Row 2 opens the disclaimer page, whose frame holds a single TextView instead of a list.
        MoreInforActivity disclaimer = open(main, 2);
        assertEquals("Disclaimer", text(disclaimer.findViewById(R.id.tb_more_infor_activity), R.id.tv_common_title_view));
        TextView content = (TextView) disclaimer.<ViewGroup>findViewById(R.id.fl_more_infor_frame).getChildAt(0);
        assertEquals(disclaimer.getString(R.string.more_content_disclaimer), content.getText().toString());
    }
}

/*
 * Holds the question and answer text views of one FAQ row, looked up once per holder so FaqAdapter
 * and its toggle listener can use them directly.
 */
package com.elnenia.peakmeter.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

public class FaqViewHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public TextView answerText;

    public FaqViewHolder(View itemView) {
        super(itemView);
        questionText = (TextView) itemView.findViewById(R.id.tv_more_infor_faq_question);
        answerText = (TextView) itemView.findViewById(R.id.tv_more_infor_faq_answer);
    }
}

/*
 * Shows frequently asked questions as rows whose answers open and close when the question is
 * tapped, taking the texts from two parallel arrays.
 */
package com.elnenia.peakmeter.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenia.peakmeter.R;

public class FaqAdapter extends RecyclerView.Adapter<FaqViewHolder> {

    private Context context;
    /**
     * questions[i] pairs with answers[i]. The row count comes from questions, so answers needs at
     * least as many entries.
     */
    private String[] questions;
    private String[] answers;

    public FaqAdapter(Context context, String[] questions, String[] answers) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public FaqViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_infor_faq, viewGroup, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, final int position) {
        bindFaq(holder, position);
    }

    public void bindFaq(FaqViewHolder holder, int position) {
        holder.questionText.setText(questions[position]);
        // The toggle listener acts only on this holder's answer view and keeps no open or closed
        // state of its own; that state lives in the view's visibility.
        holder.questionText.setOnClickListener(new FaqToggleClickListener(this, holder));

        holder.answerText.setText(answers[position]);
        // A bound row starts with its answer closed, so a recycled holder shows no other row's.
        holder.answerText.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return questions.length;
    }
}

/*
 * Opens or closes one FAQ row's answer by flipping its visibility each time the question is
 * tapped.
 */
package com.elnenia.peakmeter.app.adapter;

import android.view.View;

class FaqToggleClickListener implements View.OnClickListener{

    final FaqAdapter adapter;
    final FaqViewHolder holder;

    FaqToggleClickListener(FaqAdapter adapter, FaqViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void onClick(View view) {
        holder.answerText.setVisibility(holder.answerText.isShown() ? View.GONE : View.VISIBLE);
    }
}

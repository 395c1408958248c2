/*
 * A ViewHolder whose item view is itself a TextView, kept in a package field for the adapter and
 * its click listener.
 */
package com.elnenia.peakmeter.support.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public TextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView;
    }
}

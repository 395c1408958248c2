/*
 * A ViewHolder that caches child views by id, so a recycled holder does not search the view tree
 * again on each bind.
 */
package com.elnenia.peakmeter.support.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SparseArray views = new SparseArray();

    public RecyclerHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int viewId) {
        // A SparseArray keyed by view id avoids boxing the int keys.
        View v = (View) views.get(viewId);
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return v;
    }

    public RecyclerHolder setText(int viewId, String text) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(text);
        // Returns this so calls can be chained, as in holder.setText(a, x).setText(b, y).
        return this;
    }
}

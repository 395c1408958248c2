/*
 * A RecyclerView adapter base that can put an optional header view before the data rows. View type
 * 0 marks the header at position 0, and type 1 marks data rows inflated from layoutId. Subclasses
 * supply getDataCount and bindItem. When a header is set, positions are shifted down by one, so
 * subclasses receive data indices starting at zero. Clicks on data rows reach the
 * OnItemClickListener through ItemClickWrapper.
 */
package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected int layoutId;
    protected View headerView;
    protected OnItemClickListener itemClickListener;

    public HeaderRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract int getDataCount();

    public RecyclerHolder createHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The stored header view is handed back as it is rather than inflated, so only one header
        // instance exists.
        if (viewType == 0) v = headerView;
        else if (viewType == 1)
            v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerHolder(v);
    }

    public void setHeaderView(View header) {
        this.headerView = header;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    protected abstract void bindItem(RecyclerHolder holder, int position);

    public void bindHolder(RecyclerHolder holder, int position) {
        // 头部不需要绑定
        if (headerView == null || position != 0) { // Item
            View rootView = holder.getRootView();
            // With a header, adapter position 3 becomes data index 2; without one it stays 3.
            final int index = position - (headerView != null ? 1 : 0);
            // A new wrapper is set on each bind, so a click reports the index of the row now bound
            // to this recycled view.
            rootView.setOnClickListener(new ItemClickWrapper(this, rootView, holder, index));

            bindItem(holder, index);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item counts the header, so 5 data rows plus a header gives 6.
        return getDataCount() + (headerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) return 0;
        else return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecyclerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

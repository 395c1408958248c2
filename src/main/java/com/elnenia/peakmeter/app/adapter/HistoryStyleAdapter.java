/*
 * Styles a text list in which positions 1 and 7 get a grey background, default gravity and
 * margins, a fixed taller height and wider horizontal padding. Every other position is centered,
 * with the selector background, its own vertical and horizontal margins and narrower padding. The
 * two-argument constructor turns single selection off.
 */
package com.elnenia.peakmeter.app.adapter;

import android.content.Context;
import android.view.Gravity;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.support.common.TextListAdapter;

import java.util.List;

public class HistoryStyleAdapter extends TextListAdapter {

    public HistoryStyleAdapter(Context context, List data) {
        this(context, data, false);
    }

    public HistoryStyleAdapter(Context context, List data, boolean singleSelect) {
        super(context, data, singleSelect);
    }

    @Override
    public int getItemBackground(int position) {
        // The same two positions are special-cased in every getter below, so changing them means
        // changing all six getters.
        if (position == 1 || position == 7) {
            return R.color.grey;
        } else {
            return R.drawable.selector_history_function_selector;
        }
    }

    @Override
    public int getItemGravity(int position) {
        if (position == 1 || position == 7) {
            return super.getItemGravity(position);
        } else {
            return Gravity.CENTER;
        }
    }

    @Override
    public int getItemHeight(int position) {
        if (position == 1 || position == 7) {
            // getDimension returns pixels as a float, and the cast truncates it to an int height.
            return (int) context.getResources().getDimension(R.dimen.y64);
        } else {
            return super.getItemHeight(position);
        }
    }

    @Override
    public float getItemMarginVertical(int position) {
        if (position == 1 || position == 7) {
            return super.getItemMarginVertical(position);
        } else {
            return context.getResources().getDimension(R.dimen.y12);
        }
    }

    @Override
    public float getItemMarginHorizontal(int position) {
        if (position == 1 || position == 7) {
            return super.getItemMarginHorizontal(position);
        } else {
            // Other rows get a fixed horizontal margin from resources, not the base adapter's
            // value.
            return context.getResources().getDimension(R.dimen.x20);
        }
    }

    @Override
    public float getItemPaddingHorizontal(int position) {
        if (position == 1 || position == 7) {
            return context.getResources().getDimension(R.dimen.x32);
        } else {
            return context.getResources().getDimension(R.dimen.x12);
        }
    }
}

/*
 * A RecyclerView adapter that shows a list of strings as single-line TextViews built in code, with
 * optional single selection. Each row's look comes from per-position getters (height, margins,
 * padding, text size, colour, gravity, background), which bindHolder applies and subclasses can
 * override to restyle rows. In single-select mode the adapter keeps selectedPosition and
 * selectedHolder: bindHolder sets them, and TextClickListener moves them on each click. Row 0
 * starts selected. The items list is stored as given and changed in place by addItem and setItems.
 */
package com.elnenia.peakmeter.support.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenia.peakmeter.R;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter {
    /**
     * parseColor runs once when the class loads, giving one ARGB int used as every row's default
     * text colour.
     */
    private static final int defaultColor = Color.parseColor("#255075");
    List items;
    protected Context context;
    OnTextItemClickListener listener;
    boolean singleSelect;
    /**
     * The holder last bound at selectedPosition, kept so TextClickListener can clear its highlight
     * without searching for it.
     */
    TextHolder selectedHolder;
    /** With singleSelect, the position of the selected row. */
    int selectedPosition = 0;

    public TextListAdapter(Context context, List items) {
        this(context, items, false);
    }

    public TextListAdapter(Context context, List items, boolean singleSelect) {
        this.context = context;
        this.items = items;
        this.singleSelect = singleSelect;
    }

    public int getItemBackground(int position) {
        return R.drawable.selector_btn_press;
    }

    public TextHolder createHolder(ViewGroup parent, int viewType) {
        // The TextView is the whole row; MarginLayoutParams let bindHolder set margins on it.
        TextView textView = new TextView(context);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        return new TextHolder(textView);
    }

    public void setOnItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(TextHolder holder, int position) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.textView.getLayoutParams();
        // Margins and padding are floats truncated to pixels, so a 12.7px dimension becomes 12.
        params.setMargins((int) getItemMarginHorizontal(position), (int) getItemMarginVertical(position),
                (int) getItemMarginHorizontal(position), (int) getItemMarginVertical(position));
        // A fixed pixel height from a dimension resource replaces the WRAP_CONTENT set in
        // createHolder.
        params.height = getItemHeight(position);

        holder.textView.setText(getItemText(position));
        // The size is in sp, so the default of 15 scales with the user's font-size setting.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getItemTextSize(position));
        holder.textView.setTextColor(getItemTextColor(position));
        holder.textView.setSingleLine();
        holder.textView.setGravity(getItemGravity(position));
        holder.textView.setBackgroundResource(getItemBackground(position));

        // Together with setSingleLine, END ellipsizing cuts overflowing text with a trailing
        // ellipsis.
        holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        holder.textView.setPadding((int) getItemPaddingHorizontal(position), (int) getItemPaddingVertical(position),
                (int) getItemPaddingHorizontal(position), (int) getItemPaddingVertical(position));

        // Only the selected position, row 0 until another is clicked, is marked selected on bind,
        // and any other row is cleared, so a recycled holder keeps no old selection.
        if (singleSelect) {
            holder.textView.setSelected(position == selectedPosition);
            if (position == selectedPosition) {
                selectedHolder = holder;
            }
        }

        // A new listener on each bind ties the click to the holder being bound now.
        holder.textView.setOnClickListener(new TextClickListener(this, holder));
    }

    public void addItem(String item) {
        // Inserting at index 0 shifts every existing row down by one, and notifyDataSetChanged
        // rebinds all of them.
        items.add(0, item);
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        // Clearing and refilling keeps the same list object, so the list passed to the constructor
        // holds the new content too.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getItemGravity(int position) {
        return Gravity.CENTER_VERTICAL;
    }

    public int getItemHeight(int position) {
        return (int) context.getResources().getDimension(R.dimen.y84);
    }

    public float getItemMarginVertical(int position) {
        return 0;
    }

    public float getItemMarginHorizontal(int position) {
        return 0;
    }

    public float getItemPaddingHorizontal(int position) {
        return context.getResources().getDimension(R.dimen.y32);
    }

    public String getItemText(int position) {
        // Items must be Strings; the cast throws for any other type.
        return (String) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getItemTextColor(int position) {
        return defaultColor;
    }

    public float getItemTextSize(int position) {
        return 15;
    }

    public float getItemPaddingVertical(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}

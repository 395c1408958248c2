/*
 * Shows the alarm ranges held by AlarmRangeManager in a RecyclerView, in reverse of the manager's
 * order, with new ones added at the top. Each add, update, toggle and delete first edits the
 * in-memory list and then hands the item to the manager. A parallel list of checked flags backs a
 * selection mode in which checkboxes appear, swiping is off, and enableChecked or deleteChecked
 * act on the checked rows. The per-row listeners created in bindAlarm reach back into the
 * adapter's package-visible fields. Once attached, the adapter registers itself as the swipe
 * callback and stores the RecyclerView that saveAlarm scrolls.
 */
package com.elnenia.peakmeter.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.util.AlarmRangeManager;
import com.elnenia.peakmeter.app.fragment.control.ControlPresenter;
import com.elnenia.peakmeter.app.listener.ItemClickListener;
import com.elnenia.peakmeter.support.common.ItemTouchCallback;
import com.elnenia.peakmeter.support.common.SwipeTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmViewHolder> implements ItemTouchCallback {

    /**
     * One checked flag per row, kept aligned with records index for index, so every insert, move
     * or removal in records is mirrored here.
     */
    List<Boolean> checkedStates;
    List<DataAlarmItem> records;
    ItemClickListener selectionListener;
    /**
     * Optional receiver for checked counts and for switching between the list and the empty view.
     */
    ControlPresenter callback;
    private Context context;
    /**
     * While true, rows show checkboxes and isSwipeable turns swiping off.
     */
    private boolean selectionMode = false;
    /**
     * Set only in onAttachedToRecyclerView, so saveAlarm and the child lookups need the adapter to
     * be attached first.
     */
    private RecyclerView recyclerView;

    public AlarmListAdapter(Context context) {
        this.context = context;

        // Reversing puts the manager's last alarm at position 0, which matches saveAlarm adding
        // new alarms at the top.
        records = AlarmRangeManager.getInstance().getAlarms();
        Collections.reverse(records);

        // One unchecked flag per record keeps the two lists the same length from the start.
        checkedStates = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            checkedStates.add(false);
        }
    }

    public int countChecked() {
        int result = 0;
        for (int i = checkedStates.size() - 1; i >= 0; i--) {
            if (checkedStates.get(i)) result++;
        }
        return result;
    }

    @Override
    public int getChildWidth(RecyclerView.ViewHolder holder) {
        // Gives the swipe touch handling the layout width of the row's second child, but only for
        // a LinearLayout row with exactly two children; any other row gets 0.
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup vg = (ViewGroup) holder.itemView;
            if (vg.getChildCount() == 2)
                return vg.getChildAt(1).getLayoutParams().width;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder findViewHolder(View childView) {
        return recyclerView.getChildViewHolder(childView);
    }

    @Override
    public View findViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public AlarmViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tools_alarm_list, viewGroup, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlarmViewHolder holder, final int position) {
        bindAlarm(holder, position);
    }

    public void bindAlarm(AlarmViewHolder holder, final int position) {


        // The click listener is attached only when a selection listener was set before binding.
        if (selectionListener != null) {
            holder.itemView.setOnClickListener(new AlarmItemClickListener(this, holder, position));
        }

        DataAlarmItem item = records.get(position);

        // Visibility follows the mode on each bind, so changing the mode needs a rebind, which
        // setSelectionMode triggers in both directions.
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        // The flag comes from checkedStates rather than the view, because a recycled holder's
        // checkbox still shows its previous row's state.
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.checkBox.setOnCheckedChangeListener(new AlarmCheckChangedListener(this, holder));


        holder.typeText.setText(item.getAlarmType());
        holder.unitText.setText(item.getAlarmUnit());
        // Example: a minimum of 10, a maximum of 20 and unit V show as "10V ~ 20V".
        holder.valueText.setText(item.getAlarmMinValue() + item.getAlarmUnit() + " ~ " + item.getAlarmMaxValue() + item.getAlarmUnit());

        // Picks the on or off button from the stored flag before this bind's change listener is
        // set.
        holder.radioGroup.check(item.getAlarmOn() ? R.id.rb_radio_group_selector_selected : R.id.rb_radio_group_selector_unselected);

        holder.radioGroup.setOnCheckedChangeListener(new AlarmRadioCheckListener(this, holder));

        holder.deleteText.setOnClickListener(new AlarmDeleteClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
        // Kept for scrolling in saveAlarm and for the child lookups that the swipe listener makes
        // through this adapter.
        this.recyclerView=recyclerView;
        SwipeTouchListener touchListener = new SwipeTouchListener(recyclerView.getContext());
        touchListener.setItemTouchCallback(this);
        recyclerView.addOnItemTouchListener(touchListener);
    }

    public void setSelectionListener(ItemClickListener listener) {
        selectionListener = listener;
    }

    public void saveAlarm(DataAlarmItem item) {
        if (item == null) return;

        for (int i = 0; i < records.size(); i++) {
            // Alarms are matched by function code, so saving one whose code is already listed
            // updates that row instead of adding a second one.
            if (records.get(i).getAlarmFunctionCode() == item.getAlarmFunctionCode()) {
                records.get(i).setAlarmMaxValue(item.getAlarmMaxValue());
                records.get(i).setAlarmMinValue(item.getAlarmMinValue());
                // An updated range is always switched off, whatever its earlier state.
                records.get(i).setAlarmOn(false);
                notifyItemChanged(i);

                // an updated alarm moves to the top of the list
                records.add(0, records.remove(i));
                // Moving the flag with the record keeps the lists aligned. For example, updating
                // row 3 puts it at 0 and shifts rows 0 to 2 down to 1 to 3.
                checkedStates.add(0, checkedStates.remove(i));
                notifyItemMoved(i, 0);
                recyclerView.smoothScrollToPosition(0);
                // The record now at index 0 is the one that was just updated and moved.
                AlarmRangeManager.getInstance().updateAlarm(records.get(0));
                return;
            }
        }

        // Only adding a new alarm shows the list; updating an existing one does not.
        if (callback != null) callback.showList();

        // A new alarm goes to the top with an unchecked flag before the manager adds it.
        records.add(0, item);
        checkedStates.add(0, false);

        notifyItemInserted(0);
        recyclerView.smoothScrollToPosition(0);

        AlarmRangeManager.getInstance().addAlarm(item);
    }

    public void setCallback(ControlPresenter callback) {
        this.callback = callback;
    }

    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        // Entering the mode clears every check and rebinds. Leaving only rebinds to hide the
        // checkboxes and keeps the flags as they were.
        if (selectionMode)
            setAllChecked(false);
        else
            notifyDataSetChanged();
    }

    public void disableAll() {

        // Only alarms that were on are changed and passed to the manager; the full rebind then
        // refreshes every radio group.
        for (DataAlarmItem item : records) {
            if (item.getAlarmOn()) {
                item.setAlarmOn(false);

                AlarmRangeManager.getInstance().updateAlarm(item);
            }
        }
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isSwipeable(View view) {
        return !selectionMode;
    }

    public void deleteChecked() {
        // i advances only when the row is kept, because removing at i shifts the next row into i.
        // Example: flags [true, true, false] remove index 0 twice, then i moves past the remaining
        // row.
        for (int i = 0; i < checkedStates.size(); ) {
            if (checkedStates.get(i)) {
                checkedStates.remove(i);
                DataAlarmItem item = records.remove(i);
                AlarmRangeManager.getInstance().removeAlarm(item);
            } else {
                i++;
            }
        }
        notifyDataSetChanged();

        // callback must be set here; emptying the list calls its showEmptyView.
        if (records.isEmpty()) callback.showEmptyView();
    }

    public void enableChecked() {
        for (int i = 0; i < checkedStates.size(); i++) {
            // Only checked alarms that are off get switched on and passed to the manager, so
            // alarms already on are not updated again.
            if (checkedStates.get(i) && !records.get(i).getAlarmOn()) {
                records.get(i).setAlarmOn(true);
                AlarmRangeManager.getInstance().updateAlarm(records.get(i));
            }
        }
        notifyDataSetChanged();
    }
}

/*
 * Backs the history list of recorded measurement sets. records and checkedStates are parallel
 * lists indexed by row: setRecords replaces them together, and deletes, reordering and check
 * changes update them together. Filter conditions live in selectedFilters. applyQueryFilter
 * updates them from a URI, and RecordFilter queries storage and feeds the results back through
 * setRecords. Rows offer swipe-revealed actions, an inline note editor tracked by
 * expandedPosition, and select and contrast modes that show checkboxes and turn swiping off.
 */
package com.elnenia.peakmeter.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.LinearLayout;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.dao.DataRecordSetDao;
import com.elnenia.peakmeter.app.fragment.control.ControlView;
import com.elnenia.peakmeter.app.listener.ItemClickListener;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.support.common.ItemTouchCallback;
import com.elnenia.peakmeter.support.common.SwipeTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRecordAdapter extends RecyclerView.Adapter implements ItemTouchCallback {
    private static final String TAG = HistoryRecordAdapter.class.getSimpleName();

    Context context;
    /**
     * Rows in display order, each a DataRecordSet. checkedStates holds one Boolean per row at the
     * same index.
     */
    List records;
    List checkedStates;
    ItemClickListener itemClickListener;
    /**
     * Where conditions keyed by filter kind: 0 is device model, 1 is function codes and 3 is
     * start-time range. Null until a filter is first used.
     */
    SparseArray selectedFilters;
    private Filter filter;
    private RecyclerView recyclerView;

    /**
     * Position of the row whose note editor is open, or RecyclerView.NO_POSITION when none is open.
     */
    int expandedPosition = RecyclerView.NO_POSITION;
    /** true if user turn on select mode to delete records */
    private boolean selectMode = false;
    /** true if user turn on contrast mode, at most two records can be checked */
    boolean contrastMode = false;
    /**
     * True by default, so records are shown newest first, reversed from start time order.
     * toggleSortOrder flips it.
     */
    private boolean reverseOrder = true;
    /**
     * Receives checked counts, empty-view visibility and toasts.
     */
    ControlView callback;

    /**
     * Maps localized function labels to the function codes they cover. The DC and AC variants
     * share one label, so one label can stand for two codes.
     */
    private Map functionMap;

    public HistoryRecordAdapter(Context context) {
        this.context = context;
        records = new ArrayList();
        checkedStates = new ArrayList();
        initFunctionMap(context);
    }

    /**
     * Labels come from resources, so the map keys follow the current locale of the context.
     */
    private void initFunctionMap(Context context) {
        functionMap = new HashMap();
        functionMap.put(context.getResources().getString(R.string.history_func_mv),
                new Integer[]{MS8236Function.DC_mV.getFunctionCode(), MS8236Function.AC_mV.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_v),
                new Integer[]{MS8236Function.DC_V.getFunctionCode(), MS8236Function.AC_V.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_μa),
                new Integer[]{MS8236Function.DC_μA.getFunctionCode(), MS8236Function.AC_μA.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_ma),
                new Integer[]{MS8236Function.DC_mA.getFunctionCode(), MS8236Function.AC_mA.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_a),
                new Integer[]{MS8236Function.DC_A.getFunctionCode(), MS8236Function.AC_A.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_frequency_hz),
                new Integer[]{MS8236Function.Hz.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_resistance_Ω),
                new Integer[]{MS8236Function.Ω.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_capacitance_F),
                new Integer[]{MS8236Function.F.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_temp),
                new Integer[]{MS8236Function.TEMP_C.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_duty),
                new Integer[]{MS8236Function.DutyRatio.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_connectivity),
                new Integer[]{MS8236Function.Connectivity.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_diode_v),
                new Integer[]{MS8236Function.Diode.getFunctionCode()});
        functionMap.put(context.getResources().getString(R.string.history_func_audion_hfe),
                new Integer[]{MS8236Function.hFE.getFunctionCode()});
    }

    /**
     * Hide keyboard
     */
    void hideKeyboard(View focusView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Builds the filter and its condition map together, so selectedFilters exists whenever the
     * filter does.
     */
    private Filter initFilter() {
        if (filter == null) {
            selectedFilters = new SparseArray();
            filter = new RecordFilter(this);
        }
        return filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecordItem((HistoryRecordViewHolder) holder, position);
    }

    /**
     * Clear the expanded note view if exist
     */
    final void clearExpandedNote() {
        // Only a visible row view can be hidden. If the row is scrolled off, expandedPosition
        // stays set, and bindRecordItem reopens the editor when that row is bound again.
        if (expandedPosition != RecyclerView.NO_POSITION) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            if (layoutManager != null) {
                View expandedView = layoutManager.findViewByPosition(expandedPosition);
                if (expandedView != null) {
                    expandedView.findViewById(R.id.rl_history_record_list_item_note_layout)
                            .setVisibility(View.GONE);
                    expandedPosition = RecyclerView.NO_POSITION;
                }
            }
        }
    }

    /**
     * Run the filter again with the current conditions
     */
    private void resetFilter() {
        if (filter != null) {
            // The constraint string is ignored; RecordFilter builds its query from selectedFilters
            // alone.
            filter.filter("");
        }
    }

    /**
     * Return the selected item count
     */
    public int getCheckedCount() {
        int count = 0;
        // Counts the true entries; the direction of iteration does not affect the result.
        for (int i = checkedStates.size() - 1; i >= 0; i--) {
            if ((boolean) checkedStates.get(i)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Stored for the swipe callbacks below and for clearExpandedNote, which needs it set.
        recyclerView = rv;
        SwipeTouchListener touchListener = new SwipeTouchListener(rv.getContext());
        touchListener.setItemTouchCallback(this);
        rv.addOnItemTouchListener(touchListener);
    }

    @Override
    public int getChildWidth(RecyclerView.ViewHolder viewHolder) {
        // Returns the layout width of the second child, the action area revealed by swiping.
        // Returns 0 when the row is not a LinearLayout with exactly two children.
        if (viewHolder.itemView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) viewHolder.itemView;
            if (layout.getChildCount() == 2) {
                return layout.getChildAt(1).getLayoutParams().width;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder findViewHolder(View view) {
        return recyclerView.getChildViewHolder(view);
    }

    @Override
    public View findViewUnder(float x, float y) {
        return recyclerView.findChildViewUnder(x, y);
    }

    public HistoryRecordViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_record_list,
                parent, false);
        return new HistoryRecordViewHolder(view);
    }

    /**
     * Get the {@link DataRecordSet} at the position, or null if out of range
     */
    public DataRecordSet getRecord(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < records.size()) {
            return (DataRecordSet) records.get(position);
        } else {
            return null;
        }
    }

    /**
     * Set or remove a filter condition read from the query of the uri, then filter again
     */
    public void applyQueryFilter(int action, String uriStr) {
        // An empty or null URI leaves the conditions and the list unchanged.
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        if (filter == null) {
            initFilter();
        }
        Uri uri = Uri.parse(uriStr);
        // Action 2 has no case. Unknown actions still re-run the filter with the conditions
        // unchanged.
        switch (action) {
            case 0: // device model
                String model = uri.getQueryParameter("model");
                Logger.debug(TAG, "model : " + model);
                // Choosing the localized "all" label removes the model condition instead of adding
                // one.
                if (model.equalsIgnoreCase(context.getResources().getString(R.string.history_func_all))) {
                    selectedFilters.remove(0);
                } else {
                    selectedFilters.put(0,
                            DataRecordSetDao.Properties.DeviceModel.eq(model));
                }
                break;
            case 1: // device function
                String function = uri.getQueryParameter("function");
                Logger.debug(TAG, "function : " + function);
                if (function.equalsIgnoreCase(context.getResources().getString(R.string.history_func_all))) {
                    selectedFilters.remove(1);
                } else {
                    // Example: the volts label maps to the DC_V and AC_V codes and becomes an IN
                    // condition on both.
                    Integer[] functionValues = (Integer[]) functionMap.get(function);
                    if (functionValues == null || functionValues.length == 0) {
                        // Handles a label missing from the map: if it starts with the DutyRatio
                        // function string up to its "/", the filter uses the duty code. Any other
                        // unknown label returns without re-filtering, so the previous function
                        // condition stays.
                        if (function.startsWith(MS8236Function.DutyRatio.getFunctionStr().substring(0,
                                MS8236Function.DutyRatio.getFunctionStr().indexOf("/")))) {
                            functionValues = new Integer[]{MS8236Function.DutyRatio.getFunctionCode()};
                        } else {
                            return;
                        }
                    }
                    selectedFilters.put(1,
                            DataRecordSetDao.Properties.FunctionCode.in((Object[]) functionValues));
                }
                break;
            case 3: // record set time range
                // Both bounds are parsed as longs; a missing or non-numeric parameter throws
                // NumberFormatException.
                long minTime = Long.valueOf(uri.getQueryParameter("startDate"));
                long maxTime = Long.valueOf(uri.getQueryParameter("endDate"));
                Logger.debug(TAG, "start time: " + minTime + " end time: " + maxTime);

                // Only a pair of -1 values clears the range. Any other pair, even one with a
                // single -1, sets a between condition.
                if (minTime == -1 && maxTime == -1) {
                    selectedFilters.remove(3);
                } else {
                    selectedFilters.put(3,
                            DataRecordSetDao.Properties.StartTime.between(minTime, maxTime));
                }
                break;
            default:
                break;
        }
        resetFilter();
    }

    public void bindRecordItem(HistoryRecordViewHolder holder, int position) {
        // Setup listener
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new RecordClickListener(this, holder));
        }

        // Setup content
        DataRecordSet recordSet = (DataRecordSet) records.get(position);
        // Duration is divided by 1000 with integer truncation; for example, 65500 is shown as 65.
        holder.titleText.setText(String.format(context.getResources()
                .getString(R.string.history_record_list_item_title),
                recordSet.getDeviceModel(), recordSet.getFunction(), recordSet.getDuration() / 1000));
        holder.timeText.setText(DateFormatter.format("MM/dd HH:mm:ss", recordSet.getStartTime()));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
        holder.exportButton.setOnClickListener(new ExportClickListener(this, holder));

        holder.checkBox.setVisibility((selectMode || contrastMode) ? View.VISIBLE : View.GONE);
        // Saved checked state is applied only while checkboxes are visible.
        if (selectMode || contrastMode) {
            holder.checkBox.setChecked((boolean) checkedStates.get(position));
        }
        holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, holder));

        holder.noteButton.setVisibility((selectMode || contrastMode) ? View.GONE : View.VISIBLE);
        holder.noteButton.setOnClickListener(new NoteToggleListener(this, holder));
        holder.ensureButton.setOnClickListener(new NoteSaveListener(this, holder));
        holder.cancelButton.setOnClickListener(new NoteCancelListener(this, holder));

        // Holders are recycled, so whichever holder now shows the expanded row reopens the note
        // editor.
        holder.noteLayout.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        holder.noteEdit.setText(recordSet.getHasNote() ? recordSet.getNoteContent() : "");
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCallback(ControlView controlView) {
        this.callback = controlView;
    }

    /** Replace the records, or run the filter again if asked to and filter conditions are set */
    public void setRecords(List records, boolean filter) {
        // When conditions are set, the list is re-queried instead. The filter's results return
        // here with filter false, which takes the replace branch.
        if (filter && selectedFilters != null && selectedFilters.size() != 0) {
            resetFilter();
        } else {
            this.records.clear();
            // In start time order first: a set saved again with its note gets a new row in the table.
            Collections.sort(records);
            if (reverseOrder) {
                // Example: start times 1, 3, 2 sort to 1, 2, 3 and then reverse to 3, 2, 1.
                Collections.reverse(records);
            }
            this.records.addAll(records);

            this.checkedStates.clear();
            // One false per row keeps checkedStates aligned with records.
            for (int i = 0; i < this.records.size(); i++) {
                this.checkedStates.add(false);
            }

            if (callback != null) {
                callback.setEmptyViewVisible(this.records.isEmpty());
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // Entering select mode clears every check, and checkAll refreshes the list. Leaving it
        // only refreshes the list so the checkboxes hide.
        if (selectMode) {
            checkAll(false);
        } else {
            notifyDataSetChanged();
        }

        clearExpandedNote();
    }

    /** Return a list of all checked {@link DataRecordSet} */
    public List getCheckedRecords() {
        // Takes the record at each checked index, which relies on the two lists being parallel.
        List checkedRecords = new ArrayList();
        for (int i = 0; i < checkedStates.size(); i++) {
            if ((boolean) checkedStates.get(i)) {
                checkedRecords.add((DataRecordSet) records.get(i));
            }
        }
        return checkedRecords;
    }

    public void setContrastMode(boolean mode) {
        contrastMode = mode;
        if (contrastMode) {
            // Clears the checks so that the two-row limit in contrast mode starts from zero.
            checkAll(false);
        }
        clearExpandedNote();
        notifyDataSetChanged();
    }

    @Override
    public boolean isSwipeable(View view) {
        // Swipe actions are off while checkboxes are shown.
        return !selectMode && !contrastMode;
    }

    public void deleteChecked() {
        // The index advances only for a kept row, because each removal shifts the next row into
        // index i. Example: states [T, T, F] remove index 0 twice, then i moves past the F.
        for (int i = 0; i < checkedStates.size(); ) {
            if ((boolean) checkedStates.get(i)) {
                checkedStates.remove(i);
                // Delete DataRecordSet
                DataRecordSet recordSetDelete = (DataRecordSet) records.remove(i);
                DataManager.getInstance().deleteRecordSet(recordSetDelete.getDataRecordSetKey());
                // Each removed set is deleted from storage with its items, by key.
                DataManager.getInstance().deleteItemsOfSet(recordSetDelete.getDataRecordSetKey());
            } else {
                i++;
            }
        }
        // Removals shift the rows, so no note editor stays open on another record.
        expandedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();

        if (records.isEmpty()) {
            callback.setEmptyViewVisible(true);
        }
    }

    public void checkAll(boolean checked) {
        for (int i = 0; i < checkedStates.size(); i++) {
            checkedStates.set(i, checked);
        }
        notifyDataSetChanged();
    }

    public void toggleSortOrder() {
        reverseOrder = !reverseOrder;
        // Both lists are reversed together, so rows and checks stay aligned without sorting again.
        Collections.reverse(records);
        Collections.reverse(checkedStates);
        // An open note editor moves with its record.
        if (expandedPosition != RecyclerView.NO_POSITION) {
            // Mirrors the index: with 5 rows, position 1 becomes 5 - 1 - 1 = 3.
            expandedPosition = records.size() - 1 - expandedPosition;
        }
        notifyDataSetChanged();
    }
}

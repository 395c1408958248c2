/*
 * Shows the saved record sets in a RecyclerView, lets the user filter them by model, function and
 * date and sort them by time, and either opens one in DetailActivity or checks several for
 * deletion, export or a two-record contrast. The booleans contrastMode, editMode and allSelected
 * hold the screen state. toggleEditMode and toggleContrastMode restyle the toolbar from them, and
 * toggleMode is the one switch that leaves edit mode or flips contrast mode. The
 * HistoryPopupController built in onCreate receives this fragment as its ControlView and opens the
 * filter popups and the mode menu dialog. Records are reloaded from DataManager on every onResume.
 */
package com.elnenia.peakmeter.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.LocaleConstants;
import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.activity.DetailActivity;
import com.elnenia.peakmeter.app.adapter.HistoryRecordAdapter;
import com.elnenia.peakmeter.app.adapter.HistoryRecordViewHolder;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.fragment.control.ControlView;
import com.elnenia.peakmeter.app.fragment.history.HistoryPopupController;
import com.elnenia.peakmeter.app.listener.ItemClickListener;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.ExcelExporter;
import com.elnenia.peakmeter.app.util.FileUtils;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.support.base.FragmentParentBase;
import com.elnenia.peakmeter.support.common.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment listing saved records, with filters, an edit mode and a contrast mode. The ControlView
 * callbacks are used as mode and action hooks: toggleMode leaves or enters a mode, deleteChecked
 * deletes, exportChecked exports and contrastChecked opens a contrast.
 */
public class HistoryFragment extends FragmentParentBase implements View.OnClickListener, ItemClickListener, ControlView {

    /**
     * Tag for the warning logged when hiding the keyboard fails in onStop.
     */
    private static final String TAG = HistoryFragment.class.getSimpleName();

    // views
    private TextView leftView;
    private TextView rightView;
    private TextView titleView;
    private LinearLayout selectorLayout;
    private TextView modelSelector;
    private TextView functionSelector;
    private TextView timeSelector;
    private RelativeLayout dateLayout;
    private TextView dateRangeView;
    private TextView dateResetView;
    private TextView emptyView;
    private RecyclerView recordList;

    // adapters
    private HistoryRecordAdapter recordAdapter;

    // helpers
    private HistoryPopupController filterHelper;

    // state
    private boolean contrastMode;
    /**
     * editMode and contrastMode are never both true. toggleMode only enters contrast mode when
     * edit mode is off, and edit mode is only entered through onEditButtonClick, which returns
     * early in contrast mode.
     */
    private boolean editMode;
    /**
     * True while the right button reads "unselect". Every edit mode toggle resets it to false.
     */
    private boolean allSelected;

    /**
     * Must run before any listener or adapter call, since it assigns every view field and
     * recordAdapter. onCreateView calls it for each new view hierarchy.
     */
    private void initViews(View parent) {
        initToolbar(parent);

        selectorLayout = (LinearLayout) parent.findViewById(R.id.ll_history_selector_layout);
        modelSelector = (TextView) parent.findViewById(R.id.tv_history_model_selector);
        functionSelector = (TextView) parent.findViewById(R.id.tv_history_function_selector);
        timeSelector = (TextView) parent.findViewById(R.id.tv_history_time_selector);
        // Enlarges the tap area of the small selector labels. Their click listeners are set in
        // bindListeners.
        ViewTouchUtils.expandTouchArea(modelSelector);
        ViewTouchUtils.expandTouchArea(functionSelector);
        ViewTouchUtils.expandTouchArea(timeSelector);

        dateLayout = (RelativeLayout) parent.findViewById(R.id.rl_history_date_layout);
        dateRangeView = (TextView) parent.findViewById(R.id.tv_history_date_range);
        dateResetView = (TextView) parent.findViewById(R.id.tv_history_date_reset);

        emptyView = (TextView) parent.findViewById(R.id.tv_history_record_empty_view);
        recordList = (RecyclerView) parent.findViewById(R.id.rv_history_record_list);
        recordList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordList.addItemDecoration(new DividerDecoration());

        // A new adapter is created for each view hierarchy and starts empty until onResume fills
        // it from DataManager.
        recordAdapter = new HistoryRecordAdapter(getActivity());
        recordList.setAdapter(recordAdapter);

        // Listeners are bound last because bindListeners hands recordAdapter this fragment, so the
        // adapter must already exist.
        bindListeners();
    }

    /**
     * The left button starts as the contrast button and the right one as the edit button. The mode
     * toggles later rewrite both.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tb_history_fragment);

        leftView = (TextView) toolbar.findViewById(R.id.tv_common_left_view);
        leftView.setText(R.string.history_contrast_btn);
        leftView.setOnClickListener(this);

        rightView = (TextView) toolbar.findViewById(R.id.tv_common_right_view);
        rightView.setText(R.string.history_edit_btn);
        rightView.setOnClickListener(this);

        titleView = (TextView) toolbar.findViewById(R.id.tv_common_title_view);
        titleView.setText(R.string.title_history);

        ViewTouchUtils.expandTouchArea(leftView);
        ViewTouchUtils.expandTouchArea(rightView);
    }

    private void bindListeners() {
        modelSelector.setOnClickListener(this);
        functionSelector.setOnClickListener(this);
        dateLayout.setOnClickListener(this);

        // The adapter gets this fragment both as its ControlView callback and as the item click
        // listener, so every row tap reaches onItemClick.
        recordAdapter.setCallback(this);
        recordAdapter.setItemClickListener(this);
        timeSelector.setOnClickListener(this);
        dateResetView.setOnClickListener(this);
    }

    // process edit button click event, discriminate edit/contrast mode
    private void onEditButtonClick() {
        if (contrastMode) {
            return;
        }
        // Outside any mode the right button enters edit mode. Inside it, each later tap only flips
        // the select-all state.
        if (!editMode) {
            toggleEditMode();
        } else {
            // Only reachable in edit mode, where the right button flips between "select all"
            // and "unselect".
            allSelected = !allSelected;
            rightView.setText(allSelected ? R.string.history_edit_unselect : R.string.history_edit_all);
            if (allSelected) {
                recordAdapter.checkAll(true);
            } else {
                recordAdapter.checkAll(false);
            }
        }
    }

    private void toggleSortOrder() {
        recordAdapter.toggleSortOrder();
    }

    /**
     * Set fragment according to current edit mode
     */
    private void toggleEditMode() {
        // In edit mode the left button turns into a back button with no text, and a click on
        // it leaves the mode through toggleMode.
        editMode = !editMode;
        // Each edit mode starts with nothing checked, as setSelectMode clears the checks.
        allSelected = false;
        // The controller's menu dialog opens on entering edit mode and is dismissed on leaving it,
        // so it lasts as long as the mode.
        if (editMode) {
            filterHelper.showMenuDialog(getActivity());
        } else {
            filterHelper.dismissMenuDialog();
        }
        recordAdapter.setSelectMode(editMode);
        // With an empty text, the back drawable set below is all the left button shows.
        leftView.setText(editMode ? "" : getResources().getString(R.string.history_contrast_btn));
        if (editMode) {
            leftView.setBackgroundResource(R.drawable.selector_back_btn);
        } else {
            leftView.setBackground(null);
        }
        // The count starts at 0; setCheckedCount updates it while the mode stays active.
        titleView.setText(
                editMode
                        ? String.format(getResources().getString(R.string.history_edit_title), 0)
                        : getResources().getString(R.string.title_history));
        // Mode titles use 16sp regular and the normal title uses 20sp bold. setCheckedCount
        // repeats the mode styling when the count changes.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editMode ? 16 : 20);
        titleView.setTypeface(editMode ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        // On entry the right button reads "select all", matching allSelected having just been
        // reset to false.
        rightView.setText(editMode ? R.string.history_edit_all : R.string.history_edit_btn);
    }

    /**
     * Set fragment according to current contrast mode
     */
    private void toggleContrastMode() {
        // Contrast mode is entered only through toggleMode when no mode is active.
        contrastMode = !contrastMode;
        // The adapter is switched first, then the toolbar is restyled the same way as in edit
        // mode.
        recordAdapter.setContrastMode(contrastMode);

        if (contrastMode) {
            filterHelper.showMenuDialog(getActivity());
        } else {
            filterHelper.dismissMenuDialog();
        }
        leftView.setText(contrastMode ? "" : getResources().getString(R.string.history_contrast_btn));
        if (contrastMode) {
            leftView.setBackgroundResource(R.drawable.selector_back_btn);
        } else {
            leftView.setBackground(null);
        }

        // Contrast mode reuses the edit title format, with the count starting at 0.
        titleView.setText(
                contrastMode
                        ? String.format(getResources().getString(R.string.history_edit_title), 0)
                        : getResources().getString(R.string.title_history));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contrastMode ? 16 : 20);
        titleView.setTypeface(contrastMode ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        // The button is made INVISIBLE rather than GONE, so the toolbar layout does not shift.
        // onEditButtonClick also ignores clicks while in contrast mode.
        rightView.setVisibility(contrastMode ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View getSelectorLayout() {
        return selectorLayout;
    }

    @Override
    public void applyFilter(int type, String value) {
        // Type and value are passed to the adapter unchanged. setRange uses type 3 for date
        // ranges.
        recordAdapter.applyQueryFilter(type, value);
    }

    @Override
    public void setRange(long rangeFrom, long rangeTo) {
        // Both bounds at -1 mean no date limit, which is what the reset button sends through
        // onClick.
        if (rangeFrom == -1 && rangeTo == -1) {
            dateRangeView.setText(R.string.history_date_all);
        } else {
            // Each bound is formatted with LocaleConstants.locale as the abbreviated month name, a
            // dot and the two-digit day, and the two bounds are joined by " - ".
            String range = String.format(LocaleConstants.locale, "%tb", new Date(rangeFrom)) + "." +
                    String.format(LocaleConstants.locale, "%td", new Date(rangeFrom))
                    + " - " +
                    String.format(LocaleConstants.locale, "%tb", new Date(rangeTo)) + "." +
                    String.format(LocaleConstants.locale, "%td", new Date(rangeTo));
            dateRangeView.setText(range);
        }
        // The filter is applied in both branches. With no limit the query string still carries the
        // bounds as startDate=-1&endDate=-1.
        applyFilter(3, "heji://filter?startDate=" + rangeFrom + "&endDate=" + rangeTo);
    }

    @Override
    public void onItemClick(View parent, RecyclerView.ViewHolder holder, int pos) {
        HistoryRecordViewHolder recordHolder = (HistoryRecordViewHolder) holder;

        // Outside both modes a tap opens the detail screen with a one-element list and type 1.
        // contrastChecked sends two records with type 0 instead.
        if (!editMode && !contrastMode) {
            ArrayList<DataRecordSet> sets = new ArrayList<>();
            sets.add(recordAdapter.getRecord(pos));
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            intent.putParcelableArrayListExtra("com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS", sets);
            intent.putExtra("com.elnenia.peakmeter.EXTRA_TYPE", 1);
            startActivity(intent);
        } else {
            // Inside a mode a tap only flips the row's checkbox and opens nothing.
            recordHolder.checkBox.setChecked(!recordHolder.checkBox.isChecked());
        }
    }

    @Override
    public void setModelText(String content) {
        // The null check covers a call that arrives before initViews has run. The popup controller
        // is built in onCreate, before onCreateView assigns the selectors.
        if (modelSelector != null) {
            modelSelector.setText(content);
        }
    }

    @Override
    public void setEmptyViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden message takes no space.
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCheckedCount(int count) {
        // Ignored outside both modes, so the normal title is never replaced by a count.
        if (contrastMode || editMode) {
            titleView.setText(String.format(getResources().getString(R.string.history_edit_title), count));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public View getDateLayout() {
        return dateLayout;
    }

    @Override
    public void setFunctionText(String text) {
        if (functionSelector != null) {
            functionSelector.setText(text);
        }
    }

    @Override
    public boolean isContrastMode() {
        return contrastMode;
    }

    // leave edit mode if active, otherwise toggle contrast mode
    @Override
    public void toggleMode() {
        if (editMode) {
            toggleEditMode();
        } else {
            toggleContrastMode();
        }
    }

    @Override
    public void deleteChecked() {
        // The mode is left before the count check. Both the deletion and the empty-selection toast
        // therefore end with the normal toolbar.
        toggleMode();
        if (recordAdapter.getCheckedCount() == 0) {
            showToast(R.string.toast_history_no_selected_items, Toast.LENGTH_SHORT);
        } else {
            recordAdapter.deleteChecked();
        }
    }

    @Override
    public void exportChecked() {
        // As in deleteChecked, the mode is closed first whatever the outcome.
        toggleMode();
        if (recordAdapter.getCheckedCount() == 0) {
            showToast(R.string.toast_history_no_selected_items, Toast.LENGTH_SHORT);
        } else {
            try {
                List<DataRecordSet> sets = recordAdapter.getCheckedRecords();
                // The first checked record supplies the type and model for the file name.
                DataRecordSet ref = sets.get(0);

                // The name is type, model and a MMddHHmmss stamp. The stamp is the record's start
                // time when one record is checked and the current time when several are.
                String fileName = ref.getDeviceType() + " " + ref.getDeviceModel() + " " +
                        DateFormatter.format(
                                "MMddHHmmss",
                                sets.size() == 1 ?
                                        ref.getStartTime() :
                                        System.currentTimeMillis());
                // A single record is exported alone with its function and 0 as extra arguments.
                // Several records go through the list export.
                File exportedFile = sets.size() == 1 ?
                        ExcelExporter.getInstance().exportRecordSet(fileName, ref.getFunction(), 0, ref) :
                        ExcelExporter.getInstance().exportRecordSetList(fileName, sets);

                FileUtils.shareFile(getActivity(), exportedFile);
            } catch (Exception e) {
                showToast(R.string.toast_history_generate_file_failed, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void contrastChecked() {
        // Unlike delete and export, the mode is left only on an empty selection or a successful
        // launch. A wrong count or a function mismatch keeps it open for another try.
        if (recordAdapter.getCheckedCount() == 0) {
            showToast(R.string.toast_history_no_selected_items, Toast.LENGTH_SHORT);
            toggleMode();
        } else {
            // Exactly two checked records are required. Any other nonzero count only shows a
            // toast.
            if (recordAdapter.getCheckedCount() == 2) {
                ArrayList<DataRecordSet> sets = (ArrayList<DataRecordSet>) recordAdapter.getCheckedRecords();
                // -1 marks that no function code has been read yet. The first record sets it and
                // the second must match: codes 3 and 3 pass, while 3 and 5 show a toast, clear all
                // checks and return.
                int func = -1;
                for (DataRecordSet set : sets) {
                    if (func == -1) {
                        func = set.getFunctionCode();
                    } else if (func != set.getFunctionCode()) {
                        showToast(R.string.toast_history_contrast_same_func, Toast.LENGTH_SHORT);
                        recordAdapter.checkAll(false);
                        return;
                    }
                }
                // The mode is left before DetailActivity is launched with both records and type 0.
                toggleMode();
                Intent intent = new Intent();
                intent.setClass(getActivity(), DetailActivity.class);
                intent.putParcelableArrayListExtra("com.elnenia.peakmeter.EXTRA_CONTRAST_SELECTED_ITEMS", sets);
                intent.putExtra("com.elnenia.peakmeter.EXTRA_TYPE", 0);
                startActivity(intent);
            } else {
                showToast(R.string.toast_history_wrong_contrast_num, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onModelPopupDismissed() {
        // Clears the selected look that onClick set when the popup opened.
        modelSelector.setSelected(false);
    }

    @Override
    public void onFunctionPopupDismissed() {
        functionSelector.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_model_selector:
                // The selected state is flipped before the popup toggles. onModelPopupDismissed
                // resets it when the popup closes.
                modelSelector.setSelected(!modelSelector.isSelected());
                filterHelper.toggleModelPopup(getActivity());
                break;
            case R.id.tv_history_function_selector:
                functionSelector.setSelected(!functionSelector.isSelected());
                filterHelper.toggleFunctionPopup(getActivity());
                break;
            case R.id.tv_history_time_selector:
                toggleSortOrder();
                break;
            case R.id.rl_history_date_layout:
                filterHelper.toggleDatePopup(getActivity());
                break;
            case R.id.tv_history_date_reset:
                // Reset clears the date filter by the same path as a chosen range.
                setRange(-1, -1);
                break;
            // With no mode active this enters contrast mode. In either mode it acts as the back
            // button.
            case R.id.tv_common_left_view:
                toggleMode();
                break;
            case R.id.tv_common_right_view:
                onEditButtonClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so one controller serves this fragment
        // instance across view re-creation.
        filterHelper = new HistoryPopupController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so records saved while the fragment was away appear when it
        // returns.
        recordAdapter.setRecords(DataManager.getInstance().loadRecordSets(), true);
    }

    @Override
    public void onStop() {
        super.onStop();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() may be null here. The resulting NullPointerException is logged instead of
        // crashing.
        try {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Logger.warn(TAG, e.toString());
        }
    }
}

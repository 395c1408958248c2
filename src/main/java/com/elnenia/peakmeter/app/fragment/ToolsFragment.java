/*
 * Runs the alarm tools screen. The user picks voltage or current, AC or DC and a unit, types
 * optional upper and lower limits, and adds an alarm that the adapter saves and lists. The
 * toolbar's left and right buttons switch between a normal mode (close all alarms, enter edit) and
 * an edit mode, where rows are checked and the controller's dialog acts on the checked alarms. The
 * selection state lives in measureType, acDcType and selectedUnit, and editMode gates adding
 * alarms, row taps and the checked count in the title. The adapter and controller call back
 * through the ControlPresenter and ItemClickListener methods.
 */
package com.elnenia.peakmeter.app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.adapter.AlarmListAdapter;
import com.elnenia.peakmeter.app.adapter.AlarmViewHolder;
import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.app.fragment.control.ControlPresenter;
import com.elnenia.peakmeter.app.fragment.history.ToolsMenuController;
import com.elnenia.peakmeter.app.listener.ItemClickListener;
import com.elnenia.peakmeter.support.base.FragmentParentBase;

public class ToolsFragment extends FragmentParentBase
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ItemClickListener, ControlPresenter {
    private final static String TAG = ToolsFragment.class.getSimpleName();

    private TextView titleView;
    private TextView leftView;
    private TextView rightView;

    private RadioGroup radioGroup;
    private RadioButton selectedRadio;
    private RadioButton unselectedRadio;
    private TextView typeAcView;
    private TextView typeDcView;
    private TextView unitMaMvView;
    private TextView unitVaView;
    private TextView unitUaView;
    private EditText maxInput;
    private EditText minInput;
    private ImageView addButton;
    private TextView emptyView;
    private RecyclerView alarmList;

    private AlarmListAdapter alarmAdapter;

    // 17: voltage, 16: current
    private int measureType = 17;
    // 33: DC, 32: AC
    private int acDcType = 33;
    // 0: A, 1: mA, 2: V, 3: mV, 4: μA, -1: none
    private int selectedUnit = -1;

    /**
     * True while the checkbox list and the controller's dialog are shown.
     */
    private boolean editMode = false;
    /**
     * Records whether the right button last checked all rows; it decides whether the next tap
     * checks or clears them.
     */
    private boolean allSelected = false;

    /**
     * Created once in onCreate, so it outlives the views rebuilt in onCreateView.
     */
    private ToolsMenuController editController;

    private void initViews(View view) {
        initToolbar(view);
        // A new view shows voltage, DC and no unit, so the choice starts there again; a radio that
        // the view restores then switches the type as a tap does.
        measureType = 17;
        acDcType = 33;
        selectedUnit = -1;

        radioGroup = view.findViewById(R.id.rg_radio_group_selector);
        selectedRadio = view.findViewById(R.id.rb_radio_group_selector_selected);
        selectedRadio.setText(R.string.tools_func_v);
        unselectedRadio = view.findViewById(R.id.rb_radio_group_selector_unselected);
        unselectedRadio.setText(R.string.tools_func_a);
        typeAcView = view.findViewById(R.id.tv_tools_alarm_selector_type_ac);
        typeDcView = view.findViewById(R.id.tv_tools_alarm_selector_type_dc);
        // Matches the DC default of acDcType, which setAcDcType relies on when it flips the two
        // views.
        typeDcView.setSelected(true);
        unitMaMvView = view.findViewById(R.id.tv_tools_alarm_selector_unit_ma_mv);
        unitVaView = view.findViewById(R.id.tv_tools_alarm_selector_unit_v_a);
        unitUaView = view.findViewById(R.id.tv_tools_alarm_selector_unit_μa);
        maxInput = view.findViewById(R.id.et_tools_alarm_selector_max);
        minInput = view.findViewById(R.id.et_tools_alarm_selector_min);
        addButton = view.findViewById(R.id.iv_tools_alarm_selector_add);

        alarmAdapter = new AlarmListAdapter(getActivity());
        alarmAdapter.setCallback(this);

        alarmList = view.findViewById(R.id.rl_tools_alarm_list);
        alarmList.setLayoutManager(new LinearLayoutManager(getActivity()));
        alarmList.setAdapter(alarmAdapter);

        emptyView = view.findViewById(R.id.tv_tools_alarm_empty_view);

        // The adapter's item count at creation decides between the empty view and the list.
        // showList() is the state with the list visible.
        if (alarmAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            showList();
        }

        bindListeners();
    }

    /**
     * Switching between voltage and current relabels the two unit buttons (V/mV or A/mA), shows
     * the μA button only for current, and drops any chosen unit, since its code belongs to the old
     * type. For example, with voltage and V chosen (2), choosing current clears the V/A button and
     * sets selectedUnit to -1. A call with the type already set does nothing.
     */
    private void setMeasureType(int type) {
        if (measureType != type) {
            measureType = type;
            unitVaView.setText(
                    measureType == 16 ? R.string.tools_alarm_selector_a :
                            R.string.tools_alarm_selector_v
            );
            unitMaMvView.setText(
                    measureType == 16 ? R.string.tools_alarm_selector_ma :
                            R.string.tools_alarm_selector_mv
            );
            // INVISIBLE rather than GONE keeps the button's space, so the other unit buttons do
            // not move.
            unitUaView.setVisibility(measureType == 16 ? View.VISIBLE : View.INVISIBLE);
            if (selectedUnit != -1) {
                resetUnitSelection(selectedUnit);
            }

            selectedUnit = -1;
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.tb_tools_fragment);
        titleView = toolbar.findViewById(R.id.tv_common_title_view);
        titleView.setText(R.string.title_tools);
        leftView = toolbar.findViewById(R.id.tv_common_left_view);
        leftView.setText(R.string.tools_close_all_alarms);
        rightView = toolbar.findViewById(R.id.tv_common_right_view);
        rightView.setText(R.string.tools_edit_btn);

        ViewTouchUtils.expandTouchArea(leftView);
        ViewTouchUtils.expandTouchArea(rightView);
    }

    /**
     * Only two types exist, so the old value decides the flip: leaving DC (33) for AC (32) selects
     * the AC view and clears the DC view, and going back does the reverse. A tap on the type
     * already chosen changes nothing.
     */
    private void setAcDcType(int type) {
        if (acDcType != type) {
            typeAcView.setSelected(acDcType != 32);
            typeDcView.setSelected(acDcType != 33);
            acDcType = type;
        }
    }

    /**
     * Clears the highlight of the button that holds the given unit code; codes 0 and 2 share the
     * V/A button, codes 1 and 3 share the mA/mV button, and -1 matches none.
     */
    private void resetUnitSelection(int selectedUnit) {
        switch (selectedUnit) {
            case 0:
            case 2:
                unitVaView.setSelected(false);
                break;
            case 1:
            case 3:
                unitMaMvView.setSelected(false);
                break;
            case 4:
                unitUaView.setSelected(false);
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        typeAcView.setOnClickListener(this);
        typeDcView.setOnClickListener(this);
        unitMaMvView.setOnClickListener(this);
        unitVaView.setOnClickListener(this);
        unitUaView.setOnClickListener(this);
        addButton.setOnClickListener(this);

        alarmAdapter.setSelectionListener(this);
    }

    /**
     * This is the right toolbar button. Outside edit mode it only enters edit mode; inside edit
     * mode it checks or unchecks all rows in turn, and its label names the next action.
     */
    private void toggleSelectAll() {
        if (!editMode) {
            toggleEditMode();

            return;
        }

        allSelected = !allSelected;
        rightView.setText(allSelected ? R.string.tools_edit_unselect : R.string.tools_edit_all);
        if (allSelected) {
            alarmAdapter.setAllChecked(true);
        } else {
            alarmAdapter.setAllChecked(false);
        }
    }

    /**
     * Switches the toolbar between its normal and edit layouts. The edit title starts at a count
     * of 0, and setCheckedCount updates it afterwards.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        // Each edit mode starts with nothing checked, as setSelectionMode clears the checks.
        allSelected = false;
        if (editMode) {
            editController.showDialog(getActivity());
        } else {
            editController.dismissDialog();
        }

        alarmAdapter.setSelectionMode(editMode);

        // In edit mode the left button loses its text and shows the back drawable; leaving edit
        // mode restores the close-all label with no background.
        leftView.setText(editMode ? "" : getResources().getString(R.string.tools_close_all_alarms));
        if (editMode) {
            leftView.setBackgroundResource(R.drawable.selector_back_btn);
        } else {
            leftView.setBackground(null);
        }
        titleView.setText(
                editMode ? String.format(getResources().getString(R.string.tools_edit_title), 0)
                        :
                        getResources().getString(R.string.title_tools)
        );
        // The edit title is smaller and not bold; setCheckedCount applies the same style when the
        // count changes.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, editMode ? 16 : 20);
        titleView.setTypeface(editMode ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        rightView.setText(editMode ? R.string.tools_edit_all : R.string.tools_edit_btn);
    }

    /**
     * Adding is refused while editing or when no unit is chosen. An empty limit field stands for
     * the full range, so with max empty and min 5 the alarm covers 5 to 9999.
     */
    private void addAlarm() {
        if (editMode) {
            showToast(R.string.toast_tools_complete_edit_first, Toast.LENGTH_SHORT);

            return;
        }
        if (selectedUnit == -1) {
            showToast(R.string.toast_tools_unit_none, Toast.LENGTH_SHORT);

            return;
        }

        String maxValue = maxInput.getText().toString();
        float max = 9999.0F;
        String minValue = minInput.getText().toString();
        float min = -9999.0F;

        // A field that holds no number, such as a lone "-" or ".", is refused as invalid.
        try {
            if (!TextUtils.isEmpty(maxValue)) {
                max = Float.valueOf(maxValue);
            }
            if (!TextUtils.isEmpty(minValue)) {
                min = Float.valueOf(minValue);
            }
        } catch (NumberFormatException e) {
            showToast(R.string.toast_tools_invalid_data, Toast.LENGTH_SHORT);

            return;
        }

        // Clamp both limits to the range [-9999, 9999]
        if (max - 9999.0F > 1e-5) {
            max = 9999.0F;
        }
        if (min - -9999.0F < 1e-5) {
            min = -9999.0F;
        }

        // Equal limits are refused too, for example max 3 and min 3.
        if (max <= min) {
            showToast(R.string.toast_tools_invalid_data, Toast.LENGTH_SHORT);

            return;
        }

        DataAlarmItem alarm = editController.buildEntry(measureType, acDcType, selectedUnit, max, min);
        // When buildEntry returns null nothing is saved, but the keyboard is still hidden and the
        // fields are cleared.
        if (alarm != null) {
            alarmAdapter.saveAlarm(alarm);
        }

        hideKeyboard();

        clearInputs();
    }

    private void clearInputs() {
        maxInput.setText("");
        maxInput.clearFocus();
        minInput.setText("");
        minInput.clearFocus();

        // Focus moves to the add button so that neither field keeps the cursor after clearing.
        addButton.requestFocus();
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A NullPointerException here, for example when the fragment has no view, is logged and
        // the keyboard is left as it is.
        try {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editController = new ToolsMenuController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tools, container, false);

        initViews(root);

        return root;
    }

    /**
     * In edit mode the left button is a back button and only leaves edit mode. Otherwise it calls
     * disableAll on the adapter.
     */
    @Override
    public void onCloseAll() {
        if (editMode) {
            toggleEditMode();
        } else {
            alarmAdapter.disableAll();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        AlarmViewHolder alarmHolder = (AlarmViewHolder) holder;
        // Outside edit mode a row tap does nothing; inside edit mode it flips that row's checkbox.
        if (editMode) {
            alarmHolder.checkBox.setChecked(!alarmHolder.checkBox.isChecked());
        }
    }

    @Override
    public void enableSelected() {
        // With nothing checked, the user gets a toast and the adapter is not called.
        if (alarmAdapter.countChecked() == 0) {
            showToast(R.string.toast_tools_no_selected_items, Toast.LENGTH_SHORT);
        } else {
            alarmAdapter.enableChecked();
        }
    }

    @Override
    public void setCheckedCount(int count) {
        // Counts that arrive outside edit mode are ignored, so the normal title is kept.
        if (editMode) {
            titleView.setText(String.format(getResources().getString(R.string.tools_edit_title), count));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void deleteChecked() {
        // Uses the same empty check as enableSelected before deleting.
        if (alarmAdapter.countChecked() == 0) {
            showToast(R.string.toast_tools_no_selected_items, Toast.LENGTH_SHORT);
        } else {
            alarmAdapter.deleteChecked();
        }
    }

    @Override
    public void showEmptyView() {
        // Both this method and showList keep exactly one of the empty text and the list visible.
        emptyView.setVisibility(View.VISIBLE);
        alarmList.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        emptyView.setVisibility(View.GONE);
        alarmList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The first radio (labelled V) means voltage, and the second (labelled A) means current.
        switch (checkedId) {
            case R.id.rb_radio_group_selector_selected:
                setMeasureType(17);
                break;
            case R.id.rb_radio_group_selector_unselected:
                setMeasureType(16);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tools_alarm_selector_type_dc:
                setAcDcType(33);
                break;
            case R.id.tv_tools_alarm_selector_type_ac:
                setAcDcType(32);
                break;
            case R.id.tv_tools_alarm_selector_unit_v_a:
                // A tap on the unit already chosen returns early, so tapping a unit again never
                // deselects it.
                if (selectedUnit == 0 || selectedUnit == 2) {
                    return;
                }

                resetUnitSelection(selectedUnit);

                unitVaView.setSelected(true);
                // One button stands for V under voltage (2) and A under current (0).
                selectedUnit = measureType == 17 ? 2 : 0;
                break;
            case R.id.tv_tools_alarm_selector_unit_ma_mv:
                if (selectedUnit == 1 || selectedUnit == 3) {
                    return;
                }

                resetUnitSelection(selectedUnit);

                unitMaMvView.setSelected(true);
                // The same button stands for mA (1) under current and mV (3) under voltage.
                selectedUnit = measureType != 17 ? 1 : 3;
                break;
            case R.id.tv_tools_alarm_selector_unit_μa:
                if (selectedUnit == 4) {
                    return;
                }

                resetUnitSelection(selectedUnit);

                unitUaView.setSelected(true);
                selectedUnit = 4;
                break;
            case R.id.iv_tools_alarm_selector_add:
                addAlarm();
                break;
            case R.id.tv_common_left_view:
                onCloseAll();
                break;
            case R.id.tv_common_right_view:
                toggleSelectAll();
                break;
            default:
                break;
        }
    }
}

/*
 * Drives the history screen's filter and action UI for a ControlView: a model popup, a
 * function-filter popup, a date-range popup and a bottom menu dialog. Each is built on its first
 * toggle or show call from the Context passed in and is reused afterwards. The listener classes in
 * this package read and write its package-private fields (popups, calendar, startSelected,
 * startTime, endTime, rightAdapter) directly. They send results to the ControlView, reached as
 * owner.owner, through setRange, applyFilter, setModelText and setFunctionText. The menu buttons
 * come back to onClick here, which picks the action from the ControlView's edit or contrast mode.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.adapter.HistoryStyleAdapter;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.fragment.control.ControlView;
import com.elnenia.peakmeter.device.PeakMeterDevice;
import com.elnenia.peakmeter.support.common.TextListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryPopupController implements View.OnClickListener {
    /**
     * Receives every result and is package-private so the listeners can call it as owner.owner.
     */
    ControlView owner;

    /**
     * 型号选择PopupWindow
     */
    PopupWindow modelPopup;

    /**
     * 历史记录功能下拉框
     */
    PopupWindow functionPopup;
    /**
     * 日期选择
     */
    PopupWindow datePopup;

    /**
     * Package-private so HistoryModelSelectListener can replace its items when a device type is
     * chosen.
     */
    TextListAdapter rightAdapter;
    /**
     * 分类列表
     */
    private List<String> deviceTypes;

    /**
     * 型号列表
     */
    private List<String> models;

    /**
     * 历史记录功能列表
     */
    private List<String> functions;

    /**
     * 最底部对话框
     */
    private Dialog menuDialog;

    /**
     * 当前是否在选择开始日期
     */
    boolean startSelected = true;

    /**
     * 日期下面的Tab指示器
     */
    private View dateIndicator;

    /**
     * These views and adapters stay null until the popup or dialog that owns them is built.
     */
    private RecyclerView leftList;
    private TextListAdapter leftAdapter;
    private RecyclerView rightList;
    private RecyclerView functionList;
    private HistoryStyleAdapter functionAdapter;
    private TextView certainButton;
    private TextView startTitle;
    private TextView endTitle;
    private TextView leftMenuButton;
    private TextView rightMenuButton;

    /**
     * Shared with the date listeners, which move it between startTime and endTime.
     */
    CalendarView calendar;
    /**
     * Both are millisecond times, the unit CalendarView.setDate takes. endTime is kept one below
     * DateFormatter's range end, and CertainDateClickListener refuses a startTime greater than
     * endTime.
     */
    long startTime;
    long endTime;


    public HistoryPopupController(ControlView owner) {
        this.owner = owner;
    }

    /**
     * The left list gets all device types. The right list gets the "all" string at index 0,
     * followed by the models of the first type. getAllDeviceTypes must return at least one type,
     * or get(0) throws IndexOutOfBoundsException.
     */
    private void loadModelLists() {
        deviceTypes = new ArrayList<>();
        deviceTypes.addAll(PeakMeterDevice.getAllDeviceTypes());
        models = new ArrayList<>();
        models.add(0, owner.provideResources().getString(R.string.history_func_all));
        String[] modelsOfAll = PeakMeterDevice.getAllModelsByType(deviceTypes.get(0)).toArray(new String[0]);
        models.addAll(Arrays.asList(modelsOfAll));
    }

    /**
     * Reads startSelected before the caller flips it: true moves the indicator from 0 to
     * roomWidth, and false moves it back to 0. On a 1080-pixel screen with the half-width
     * indicator set in initDatePopup, roomWidth is 1080 - 540 = 540, and the move lasts 200 ms.
     */
    final void animateIndicator() {
        int width = dateIndicator.getWidth();
        int roomWidth = owner.provideResources().getDisplayMetrics().widthPixels - width;
        ObjectAnimator indicatorMove = ObjectAnimator.ofFloat(dateIndicator, "translationX", startSelected ? 0 : roomWidth, startSelected ? roomWidth : 0);
        indicatorMove.setDuration(200);
        indicatorMove.start();
    }

    /**
     * The left list holds device types and refills the right list on click. A click on the right
     * list applies the model filter and dismisses the popup, which then reports through
     * ModelPopupDismissListener.
     */
    private void initModelPopup(Context context) {
        loadModelLists();
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_history_model, null, false);
        leftList = (RecyclerView) contentView.findViewById(R.id.rv_history_model_selector_left);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        leftAdapter = new TextListAdapter(context, deviceTypes, true);
        leftAdapter.setOnItemClickListener(new HistoryModelSelectListener(this));
        leftList.setAdapter(leftAdapter);
        rightList = (RecyclerView) contentView.findViewById(R.id.rv_history_model_selector_right);
        rightList.setLayoutManager(new LinearLayoutManager(context));
        rightAdapter = new TextListAdapter(context, models);
        rightAdapter.setOnItemClickListener(new FilterModelClickListener(this));
        rightList.setAdapter(rightAdapter);

        // Focusable so the popup takes key input, while setOutsideTouchable(false) keeps touches
        // outside from dismissing it.
        modelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modelPopup.setTouchable(true);
        modelPopup.setFocusable(true);
        modelPopup.setOutsideTouchable(false);
        modelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        modelPopup.setOnDismissListener(new ModelPopupDismissListener(this));
    }

    /**
     * 创建过滤功能列表
     *
     * @param context 上下文
     */
    private void initFunctionPopup(Context context) {
        // The names must exist before the adapter is built from them.
        loadFunctionNames(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_history_function, null, false);
        functionList = (RecyclerView) contentView.findViewById(R.id.rv_history_function_selector);
        // Six columns let FunctionSpanSizeLookup give each entry a width of 6, 3 or 2 spans.
        GridLayoutManager gm = new GridLayoutManager(context, 6);
        gm.setSpanSizeLookup(new FunctionSpanSizeLookup(this));

        functionAdapter = new HistoryStyleAdapter(context, functions);
        functionAdapter.setOnItemClickListener(new FunctionClickListener(this));
        functionList.setAdapter(functionAdapter);
        functionList.setLayoutManager(gm);

        // Same window setup as the model popup. Its dismissal reports through
        // FunctionPopupDismissListener.
        functionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        functionPopup.setTouchable(true);
        functionPopup.setFocusable(true);
        functionPopup.setOutsideTouchable(false);
        functionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        functionPopup.setOnDismissListener(new FunctionPopupDismissListener(this));
    }

    /**
     * 加载历史过滤列表
     *
     * @param context 上下文
     */
    private void loadFunctionNames(Context context) {
        functions = new ArrayList<>();

        // Array order fixes the adapter positions. Index 1 (AC/DC) and index 7 (other) are the
        // entries FunctionSpanSizeLookup stretches and FunctionClickListener ignores, so any
        // reordering here must be matched there.
        for (@StringRes int res : new int[]{
                R.string.history_func_all,
                R.string.history_func_ac_dc,
                R.string.history_func_mv,
                R.string.history_func_v,
                R.string.history_func_μa,
                R.string.history_func_ma,
                R.string.history_func_a,
                R.string.history_func_other,
                R.string.history_func_frequency_hz,
                R.string.history_func_resistance_Ω,
                R.string.history_func_capacitance_F,
                R.string.history_func_temp,
                R.string.history_func_duty,
                R.string.history_func_connectivity,
                R.string.history_func_diode_v,
                R.string.history_func_audion_hfe}) {
            functions.add(context.getResources().getString(res));
        }
    }

    private void initDatePopup(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_history_calendar, null, false);
        startTitle = (TextView) contentView.findViewById(R.id.tv_history_date_start_title);
        startTitle.setOnClickListener(new StartDateClickListener(this));

        endTitle = (TextView) contentView.findViewById(R.id.tv_history_date_end_title);
        endTitle.setOnClickListener(new EndDateClickListener(this));

        // The range starts as DateFormatter's default range and persists across later showings,
        // because the popup is built only once.
        startTime = DateFormatter.getRangeStart();
        endTime = DateFormatter.getRangeEnd() - 1L;

        dateIndicator = contentView.findViewById(R.id.view_history_date_indicator);
        // Half the screen wide and bottom-aligned, so the indicator fills one tab.
        // animateIndicator's shift of screen width minus indicator width therefore lands exactly
        // on the other half.
        RelativeLayout.LayoutParams indicatorParam = new RelativeLayout.LayoutParams(
                owner.provideResources().getDisplayMetrics().widthPixels / 2,
                (int) owner.provideResources().getDimension(R.dimen.y10));
        indicatorParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dateIndicator.setLayoutParams(indicatorParam);

        certainButton = (TextView) contentView.findViewById(R.id.tv_history_date_certain);
        certainButton.setOnClickListener(new CertainDateClickListener(this));


        calendar = (CalendarView) contentView.findViewById(R.id.cv_history_date_calendar_selector);
        // Days after the initial end date cannot be picked.
        calendar.setMaxDate(DateFormatter.getRangeEnd() - 1L);
        calendar.setOnDateChangeListener(new CalendarDateChangeListener(this));


        // Unlike the other two popups, this one has a white background and no dismiss listener, so
        // closing it does not notify the ControlView.
        datePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopup.setTouchable(true);
        datePopup.setFocusable(true);
        datePopup.setOutsideTouchable(false);
        datePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Builds the menu once, pinned to the bottom, full width and y120 high. FLAG_NOT_TOUCH_MODAL
     * lets touches outside reach the windows behind, and clearing FLAG_DIM_BEHIND leaves the
     * screen undimmed.
     */
    private void initMenuDialog(Context context) {
        if (menuDialog == null) {
            menuDialog = new Dialog(context, R.style.AppPopupDialog);
            menuDialog.setOnCancelListener(new DialogCancelListener(this));
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_bottom_menu_dialog, null);
            leftMenuButton = (TextView) contentView.findViewById(R.id.tv_bottom_menu_left_btn);
            rightMenuButton = (TextView) contentView.findViewById(R.id.tv_bottom_menu_right_btn);
            // Both buttons share this class's onClick, which tells them apart by view id.
            leftMenuButton.setOnClickListener(this);
            rightMenuButton.setOnClickListener(this);
            menuDialog.setContentView(contentView);
            Window window = menuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AppPopupDialogAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) owner.provideResources().getDimension(R.dimen.y120);
            window.setAttributes(layoutParams);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void dismissMenuDialog() {
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
    }

    /**
     * The popup is built on the first call only, and every later call flips it between shown and
     * dismissed.
     */
    public void toggleModelPopup(Context context) {
        if (modelPopup == null) {
            initModelPopup(context);
        }
        if (modelPopup.isShowing()) {
            modelPopup.dismiss();
        } else {
            modelPopup.showAsDropDown(owner.getSelectorLayout());
        }
    }

    /**
     * 显示/隐藏过滤Popup
     */
    public void toggleFunctionPopup(Context context) {
        if (functionPopup == null) {
            initFunctionPopup(context);
        }
        if (functionPopup.isShowing()) {
            functionPopup.dismiss();
        } else {
            functionPopup.showAsDropDown(owner.getSelectorLayout());
        }
    }

    /**
     * 日期选择
     *
     * @param context 上下文
     */
    public void toggleDatePopup(Context context) {
        if (datePopup == null) {
            initDatePopup(context);
        }
        if (datePopup.isShowing()) {
            datePopup.dismiss();
        } else {
            // The date popup hangs under the date row, while the model and function popups hang
            // under the filter bar.
            datePopup.showAsDropDown(owner.getDateLayout());
        }
    }

    /**
     * Labels are refreshed on each showing. Edit mode is tested first, so it wins if both modes
     * report true. In neither mode, the buttons keep their previous text.
     */
    public void showMenuDialog(Context context) {
        if (menuDialog == null) {
            initMenuDialog(context);
        }
        if (!menuDialog.isShowing()) {
            if (owner.isEditMode()) {
                leftMenuButton.setText(R.string.history_export_func);
                rightMenuButton.setText(R.string.history_delete_func);
            } else if (owner.isContrastMode()) {
                leftMenuButton.setText(R.string.history_contrast_func);
                rightMenuButton.setText(R.string.history_cancel_func);
            }
            menuDialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Left button: export in edit mode, contrast in contrast mode. Right button: delete in
        // edit mode, toggleMode in contrast mode. In neither mode a click does nothing.
        switch (v.getId()) {
            case R.id.tv_bottom_menu_left_btn:
                if (owner.isEditMode()) {
                    owner.exportChecked();
                } else if (owner.isContrastMode()) {
                    owner.contrastChecked();
                }
                break;
            case R.id.tv_bottom_menu_right_btn:
                if (owner.isEditMode()) {
                    owner.deleteChecked();
                } else if (owner.isContrastMode()) {
                    owner.toggleMode();
                }

                break;
        }
    }
}

/*
 * Runs the alarm tools' bottom menu for a ControlPresenter and turns a function/gear choice into
 * an alarm entry. The dialog is built on the first showDialog and reused, and its open and delete
 * buttons and its cancellation all report to the presenter through listener classes. buildEntry is
 * independent of the dialog. It maps a function type, AC/DC flag and gear onto an MS8236Function
 * constant, then returns a DataAlarmItem carrying that constant's code, indicator and unit, the
 * given limits and the alarm switched off, or null when nothing matches.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.fragment.control.ControlPresenter;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;

public class ToolsMenuController {
    private Dialog dialog;
    private TextView openButton;
    private TextView deleteButton;
    /**
     * Package-private so the listener classes can reach the presenter as owner.owner.
     */
    ControlPresenter owner;

    public ToolsMenuController(ControlPresenter owner) {
        this.owner = owner;
    }

    /**
     * Reuses the history menu layout but sets both button labels once, since this menu has no
     * modes. The window gets the same bottom, full-width, non-modal, undimmed setup as
     * HistoryPopupController's menu.
     */
    private void initDialog(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AppPopupDialog);
            dialog.setOnCancelListener(new ToolsDialogCancelListener(this));
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_bottom_menu_dialog, null);
            openButton = (TextView) contentView.findViewById(R.id.tv_bottom_menu_left_btn);
            openButton.setText(R.string.tools_open_func);
            openButton.setOnClickListener(new ToolsOpenClickListener(this));
            deleteButton = (TextView) contentView.findViewById(R.id.tv_bottom_menu_right_btn);
            deleteButton.setText(R.string.tools_delete_func);
            deleteButton.setOnClickListener(new ToolsDeleteClickListener(this));
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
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
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The context is used only when the dialog is first built.
     */
    public void showDialog(Context context) {
        if (dialog == null) {
            initDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * @param functionType 功能类型
     * @param acDcType     值为33为直流，否则为交流
     * @param gear         档位
     * @param max          maxValue
     * @param min          minValue
     * @return 如果没场合的匹配项则返回null
     */
    public DataAlarmItem buildEntry(int functionType, int acDcType, int gear, float max, float min) {
        DataAlarmItem item = null;
        // Only 16 (current, per the comments) and 17 (voltage) are handled. Any other type falls
        // through with item still null.
        switch (functionType) {
            //电流
            case 16:
                switch (gear) {
                    //直流/交流 A
                    case 0:
                        // 0x21 is 33, the DC value from the doc comment, and any other acDcType
                        // selects the AC constant. The code, indicator and unit all come from the
                        // same chosen constant.
                        item = new DataAlarmItem(acDcType == 0x21 ? MS8236Function.DC_A.getFunctionCode().intValue() : MS8236Function.AC_A.getFunctionCode().intValue());
                        item.setAlarmType(acDcType == 0x21 ? MS8236Function.DC_A.getIndicatorStr() : MS8236Function.AC_A.getIndicatorStr());
                        item.setAlarmUnit(acDcType == 0x21 ? MS8236Function.DC_A.getUnitStr() : MS8236Function.AC_A.getUnitStr());
                        break;
                    //直流/交流 mA
                    case 1:
                        item = new DataAlarmItem(acDcType == 0x21 ? MS8236Function.DC_mA.getFunctionCode().intValue() : MS8236Function.AC_mA.getFunctionCode().intValue());
                        item.setAlarmType(acDcType == 0x21 ? MS8236Function.DC_mA.getIndicatorStr() : MS8236Function.AC_mA.getIndicatorStr());
                        item.setAlarmUnit(acDcType == 0x21 ? MS8236Function.DC_mA.getUnitStr() : MS8236Function.AC_mA.getUnitStr());
                        break;
                    //直流/交流 μA
                    case 4:
                        item = new DataAlarmItem(acDcType == 0x21 ? MS8236Function.DC_μA.getFunctionCode().intValue() : MS8236Function.AC_μA.getFunctionCode().intValue());
                        item.setAlarmType(acDcType == 0x21 ? MS8236Function.DC_μA.getIndicatorStr() : MS8236Function.AC_μA.getIndicatorStr());
                        item.setAlarmUnit(acDcType == 0x21 ? MS8236Function.DC_μA.getUnitStr() : MS8236Function.AC_μA.getUnitStr());
                        break;
                    // Current gears other than 0, 1 and 4 leave item null.
                    default:

                }
                break;
            //电压
            case 17:
                switch (gear) {
                    //直流/交流V
                    case 2:
                        item = new DataAlarmItem(acDcType == 0x21 ? MS8236Function.DC_V.getFunctionCode().intValue() : MS8236Function.AC_V.getFunctionCode().intValue());
                        item.setAlarmType(acDcType == 0x21 ? MS8236Function.DC_V.getIndicatorStr() : MS8236Function.AC_V.getIndicatorStr());
                        item.setAlarmUnit(acDcType == 0x21 ? MS8236Function.DC_V.getUnitStr() : MS8236Function.AC_V.getUnitStr());
                        break;
                    //直流/交流mV
                    case 3:
                        item = new DataAlarmItem(acDcType == 0x21 ? MS8236Function.DC_mV.getFunctionCode().intValue() : MS8236Function.AC_mV.getFunctionCode().intValue());
                        item.setAlarmType(acDcType == 0x21 ? MS8236Function.DC_mV.getIndicatorStr() : MS8236Function.AC_mV.getIndicatorStr());
                        item.setAlarmUnit(acDcType == 0x21 ? MS8236Function.DC_mV.getUnitStr() : MS8236Function.AC_mV.getUnitStr());
                        break;
                    default:
                        // Voltage gears other than 2 and 3 also yield null.
                        item = null;

                }
                break;

        }
        // Limits are stored as given, without comparing min to max. For example, (17, 0x21, 3, 5f,
        // 1f) gives a DC_mV item with max 5, min 1 and the alarm off, while (16, 0x21, 2, 5f, 1f)
        // returns null.
        if (item != null) {
            item.setAlarmMaxValue(max);
            item.setAlarmMinValue(min);
            item.setAlarmOn(false);
        }
        return item;
    }
}

/*
 * Draws one DataFrame from the meter onto the LCD-style widgets of an LcdViewHolder, and as a
 * Runnable it can be posted to the UI thread, where Android requires view changes to happen. It
 * reveals the LCD area and logs the reading. It then sets each indicator from the frame's flags
 * and the function's predicates, writes unit strings into the views that show them, and colors the
 * main number by AlarmRangeManager's alarm check.
 */
package com.elnenia.peakmeter.app.fragment.display;

import android.view.View;

import com.elnenia.peakmeter.LocaleConstants;
import com.elnenia.peakmeter.app.util.AlarmRangeManager;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.device.protocol.model.MS8236Function;
import com.elnenia.peakmeter.device.protocol.model.NumericValue;

class MeasureUpdater implements Runnable {
    final LcdViewHolder views;
    final DataFrame measurement;

    MeasureUpdater(LcdViewHolder views, DataFrame measurement) {
        this.views = views;
        this.measurement = measurement;
    }

    @Override
    public void run() {
        // A null frame, function or value leaves every widget as the previous run left it.
        if (measurement == null) {
            return;
        }
        final MS8236Function function = measurement.getFunction();
        final NumericValue numericValue = measurement.getValue();
        // The LCD area is revealed only once both a function and a value are present.
        if (function == null || numericValue == null) {
            return;
        }

        views.showLcdContent();

        Logger.log(LcdViewHolder.TAG, "value:" + numericValue.getValue() + " function:" + function.getFunctionStr() + " unit:" + function.getUnitStr() + " time:" + DateFormatter.format("HH:mm:ss", measurement.getTimestamp()));

        //更新进度条显示
        views.progressBar.setVisibility(measurement.isHasCount() ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the count widgets' space. Their progress and text are written only when
        // a count exists, so hidden ones keep stale values.
        views.rangeValueView.setVisibility(measurement.isHasCount() ? View.VISIBLE : View.INVISIBLE);
        if (measurement.isHasCount()) {
            views.progressBar.setProgress(measurement.getCount());
            // The count is printed with LocaleConstants.locale rather than the device default, so
            // a count of 57 shows as "57".
            views.rangeValueView.setText(String.format(LocaleConstants.locale, "%1$d", measurement.getCount()));
        }

        //电压mV/V
        views.voltageView.setVisibility(measurement.isVoltage() ? View.VISIBLE : View.INVISIBLE);
        //自动测量
        views.autoView.setVisibility(measurement.isAutoRange() ? View.VISIBLE : View.INVISIBLE);
        //保持
        views.holdView.setVisibility(measurement.isHold() ? View.VISIBLE : View.INVISIBLE);
        //相对测量
        views.relView.setVisibility(measurement.isAutoRange() ? View.VISIBLE : View.INVISIBLE);

        //最大最小平均值
        switch (measurement.getStatMode()) {
            // Mode 0 hides the label, and any other mode shows the text getStatLabel returns.
            case 0:
                views.maxMinView.setVisibility(View.INVISIBLE);
                break;

            default:
                views.maxMinView.setVisibility(View.VISIBLE);
                views.maxMinView.setText(measurement.getStatLabel());
                break;
        }

        //主显示值
        final AlarmRangeManager alarmRangeManager = AlarmRangeManager.getInstance();
        // White is set on every non-alarm run, so the orange color never sticks.
        views.digitalNumView.setTextColor(alarmRangeManager.checkAlarm(measurement) ? LcdViewHolder.COLOR_ORANGE : LcdViewHolder.COLOR_WHITE);
        // An overflowing value shows the fixed text "0L" instead of its own text.
        views.digitalNumView.setText((numericValue.isOverflow() ? "0L" : numericValue.getText()));

        //通断图标
        views.connectivityView.setVisibility(function.isConnectivity() ? View.VISIBLE : View.INVISIBLE);
        //二极管图标
        views.diodeView.setVisibility(function.isDiode() ? View.VISIBLE : View.INVISIBLE);

        // avView's visibility is set in the AC/DC/diode block below.
        if (function.isDiode()) {
            views.avView.setText(function.getUnitStr());
        }

        //交流直流图标
        views.acView.setVisibility(function.isAC() ? View.VISIBLE : View.INVISIBLE);
        // The duty icon below is the only one hidden with GONE, so when off it frees its layout
        // space.
        views.dcView.setVisibility(function.isDC() ? View.VISIBLE : View.INVISIBLE);
        //占空比图标
        views.dutyView.setVisibility(function.isDuty() ? View.VISIBLE : View.GONE);
        //放大系数hFE图标
        views.hfeView.setVisibility(function.ishFE() ? View.VISIBLE : View.INVISIBLE);

        //温度
        views.tempView.setVisibility(function.isTemp() ? View.VISIBLE : View.INVISIBLE);

        // Unit texts are written only while their view is visible, so a hidden view keeps its last
        // text.
        if (function.isTemp()) {
            views.tempView.setText(function.getUnitStr());
        }

        //电容F
        views.capacitanceView.setVisibility(function.isF() ? View.VISIBLE : View.INVISIBLE);

        if (function.isF()) {
            views.capacitanceView.setText(function.getUnitStr());
        }

        //VA
        views.avView.setVisibility((function.isAC() ||
                function.isDC() ||
                function.isDiode()) ?
                View.VISIBLE :
                View.INVISIBLE);
        if (function.isAC() ||
                function.isDC()
                || function.isDiode()) {
            views.avView.setText(function.getUnitStr());
        }

        //欧姆Hz
        views.ohmHzView.setVisibility((function.isHz() || function.isΩ() || function.isConnectivity()) ? View.VISIBLE : View.INVISIBLE);
        // One view carries the unit for the frequency, resistance and continuity functions.
        if (function.isHz() || function.isΩ() || function.isConnectivity()) {
            views.ohmHzView.setText(function.getUnitStr());
        }
    }
}

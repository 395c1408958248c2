/*
 * Shows live meter readings in an LCD-style panel made of indicator text views, a range progress
 * bar and a digit view whose font comes from the app assets. showMeasurement passes each frame,
 * together with this holder, to a MeasureUpdater run on the UI thread. The holder takes no stored
 * records: setRecords does nothing and every statistic and time getter returns 0. The empty hint
 * and the panel swap visibility as in the other display holders.
 */
package com.elnenia.peakmeter.app.fragment.display;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenia.peakmeter.ApplicationPeakMeter;
import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;

import java.util.List;

public final class LcdViewHolder implements MeterViewHolder {
    static final String TAG = LcdViewHolder.class.getSimpleName();
    final static int COLOR_WHITE = Color.parseColor("#ffffff");
    final static int COLOR_ORANGE = Color.parseColor("#ef6418");

    private Context context;

    /**
     * These view fields are package-private, unlike the empty view and the content layout, so
     * classes in this package can reach them directly.
     */
    ProgressBar progressBar;
    TextView rangeValueView;
    TextView voltageView;
    TextView autoView;
    TextView holdView;
    TextView relView;
    TextView maxMinView;
    TextView digitalNumView;
    TextView connectivityView;
    TextView diodeView;
    TextView acView;
    TextView dcView;
    TextView dutyView;
    TextView hfeView;
    TextView tempView;
    TextView capacitanceView;
    TextView avView;
    TextView ohmHzView;

    private TextView emptyView;
    private RelativeLayout contentLayout;

    public LcdViewHolder(Context context, View rootView) {
        this.context = context;

        emptyView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_empty_view);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_meter_lcd_window_layout);

        // The hint is chosen by connection state. It needs only emptyView and contentLayout, which
        // are looked up just before this line.
        showEmptyMessage(BluetoothStatusManager.getInstance().isConnected() ? R.string.meter_no_data_hint : R.string.meter_not_connected_hint);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_meter_lcd_window_range_scale);

        rangeValueView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_range_value);
        voltageView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_voltage);
        autoView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_auto);
        holdView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_hold);
        relView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_rel);
        maxMinView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_max_min);
        digitalNumView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_digital_num);
        // The font is read through the application instance's assets, not through the passed
        // context; Typeface.createFromAsset throws if the asset is missing.
        digitalNumView.setTypeface(Typeface.createFromAsset(ApplicationPeakMeter.getInstance().getAssets(), "Digital_7Mono.ttf"));
        connectivityView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_connectivity);
        diodeView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_diode);
        acView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_ac);
        dcView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_dc);
        dutyView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_duty);
        hfeView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_hfe);
        tempView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_temp);
        capacitanceView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_f);
        avView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_av);
        ohmHzView = (TextView) rootView.findViewById(R.id.tv_meter_lcd_window_Ωhz);
    }

    /**
     * Unlike showContent, this also hides the empty hint.
     */
    public void showLcdContent() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyMessage(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(resId);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a live measurement on the LCD views, on the UI thread.
     */
    @Override
    public void showMeasurement(final DataFrame dataFrame) {
        ((AppCompatActivity) context).runOnUiThread(new MeasureUpdater(this, dataFrame));
    }

    /**
     * Records have no LCD form, so any list, null included, is ignored.
     */
    @Override
    public void setRecords(List<DataRecordSet> dataRecordSets) {

    }


    @Override
    public float getMaxValue(int setPosition) {
        // No statistics are kept here, so 0 is returned for every position.
        return 0;
    }


    /**
     * Hides only the panel and leaves the empty hint as it is.
     */
    @Override
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public float getMinValue(int setPosition) {
        return 0;
    }

    @Override
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The time span is likewise 0 for every position.
     */
    @Override
    public long getFirstTime(int setPosition) {
        return 0;
    }

    @Override
    public long getLastTime(int setPosition) {
        return 0;
    }
}

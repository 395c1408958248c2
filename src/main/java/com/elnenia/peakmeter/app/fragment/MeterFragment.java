/*
 * Drives the live meter screen: three overlapping display panels, a lock button, a record button
 * and toolbar shortcuts to BLE scanning and settings. Data packets arrive through EventBus, and
 * raw ones are posted to the main-thread Handler as a DataUpdateTask that receives this fragment.
 * A recording runs from startRecord, through addRecordItem once per frame, to stopRecord, which
 * saves the set only if it spans at least five seconds. swapPanels exchanges two panels in both
 * the lists and the container and animates their top margins. A receiver for GATT disconnects is
 * registered in onStart and removed in onStop.
 */
package com.elnenia.peakmeter.app.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.activity.BleScanActivity;
import com.elnenia.peakmeter.app.activity.SettingsActivity;
import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.data.DataPacket;
import com.elnenia.peakmeter.app.data.RawDataPacket;
import com.elnenia.peakmeter.app.fragment.control.ControlObserver;
import com.elnenia.peakmeter.app.fragment.display.DataLoggingViewHolder;
import com.elnenia.peakmeter.app.fragment.display.GraphsViewHolder;
import com.elnenia.peakmeter.app.fragment.display.LcdViewHolder;
import com.elnenia.peakmeter.app.fragment.display.MeterViewHolder;
import com.elnenia.peakmeter.app.fragment.history.HistoryDateHolder;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.Logger;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.device.PeakMeterDevice;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;
import com.elnenia.peakmeter.support.base.FragmentParentBase;
import com.elnenia.peakmeter.support.common.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeterFragment extends FragmentParentBase implements View.OnClickListener, ControlObserver {
    /**
     * Tag for this class's debug and warning logs.
     */
    static final String TAG = MeterFragment.class.getSimpleName();
    /**
     * Holds the three panels. Its child order decides which panel draws on top, with the last
     * child drawn over the others.
     */
    FrameLayout displayContainer;
    private Button lockButton;
    private Button recordButton;
    private TextView leftButton;
    private TextView rightButton;
    private TextView modelText;

    // in stacking order; panelTypes gives each one's type (0:graphs, 1:data logging, 2:lcd window)
    List<View> panelViews;
    List<Integer> panelTypes;
    /**
     * Keyed by panel type, not position, so swaps never change it. Each value is the holder that
     * fills that panel.
     */
    SparseArray<MeterViewHolder> panelMap;

    /**
     * Static, so the value set in initPanels is shared by every instance. It is the vertical
     * offset between stacked panels and also sets the swap animation distances.
     */
    static int itemSpacing;
    private static int panelHeight;
    private BroadcastReceiver disconnectReceiver;
    /**
     * Restored from saved state in onCreate and used once in onResume.
     */
    private boolean needReconnect;
    private HistoryDateHolder eventHandler;

    /**
     * Non-null only while a record set is open. stopRecord clears it.
     */
    DataRecordSet currentRecord;
    /**
     * Items of the open set in arrival order. stopRecord reads the first and last timestamps.
     */
    List recordItems;

    boolean isLocked;
    boolean isRecording;
    /**
     * Cleared in onStop so the flag does not stay set after the fragment stops.
     */
    boolean swapInProgress;

    /**
     * Created in onCreate on the main thread that runs fragment callbacks, so tasks posted to it
     * can touch views.
     */
    Handler uiHandler;
    /**
     * -1 means no function code yet; it is reset whenever recording stops.
     */
    int recordFunctionCode;

    /**
     * Sets the idle state: not locked, not recording, no swap in progress and no pending
     * reconnect.
     */
    public MeterFragment() {
        isLocked = false;
        isRecording = false;
        swapInProgress = false;

        needReconnect = false;
        recordFunctionCode = -1;

        // Created once; it is registered in onStart and unregistered in onStop.
        disconnectReceiver = new GattDisconnectReceiver(this);
    }

    /**
     * ObjectAnimator calls a marginTop setter on a ViewWrapper around the view through reflection,
     * because a View has no such setter itself.
     */
    private static ObjectAnimator createMarginAnimator(View target, int start, int end, long duration) {
        return ObjectAnimator.ofInt(new ViewWrapper(target), "marginTop", start, end).setDuration(duration);
    }

    // initialize views
    private void initViews(View parent) {
        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.tb_meter_fragment);
        ((TextView) toolbar.findViewById(R.id.tv_common_title_view)).setText(R.string.main_tab_home);

        leftButton = (TextView) toolbar.findViewById(R.id.tv_common_left_view);
        rightButton = (TextView) toolbar.findViewById(R.id.tv_common_right_view);

        displayContainer = (FrameLayout) parent.findViewById(R.id.fl_meter_display);

        recordButton = (Button) parent.findViewById(R.id.btn_meter_data_record);
        lockButton = (Button) parent.findViewById(R.id.btn_meter_data_lock);
        modelText = (TextView) parent.findViewById(R.id.tv_meter_model);

        ViewTouchUtils.expandTouchArea(leftButton);
        ViewTouchUtils.expandTouchArea(rightButton);

        // Panels are built before listeners are bound, and both depend on the views found above.
        initPanels();
        bindClickListeners();
    }

    // swap panels depending on their current order
    final void swapPanels(FrameLayout parent, int fromIndex, int toIndex) {

        // Removing toIndex first keeps fromIndex valid when fromIndex is the smaller index, which
        // the child loop below also assumes. Each view is then put at the other's position: [G, D,
        // L] swapped from 0 to 2 becomes [L, D, G].
        View toView = panelViews.remove(toIndex);
        View fromView = panelViews.remove(fromIndex);

        panelViews.add(fromIndex, toView);
        panelViews.add(toIndex, fromView);

        // panelTypes is swapped the same way, so each position's type follows its view.
        int oldFromType = panelTypes.remove(toIndex);
        int oldToType = panelTypes.remove(fromIndex);
        panelTypes.add(fromIndex, oldFromType);
        panelTypes.add(toIndex, oldToType);

        // The view leaving fromIndex takes the LCD window background. The view arriving there
        // takes the graphs background at 0 or the data logging background at 1.
        fromView.setBackgroundResource(R.drawable.shape_meter_lcd_window_display);
        if (fromIndex == 0) {
            toView.setBackgroundResource(R.drawable.shape_meter_graphs_display);
        } else if (fromIndex == 1) {
            toView.setBackgroundResource(R.drawable.shape_meter_data_logging_display);
        }

        // Children are read by position before any removal, and each gets its new position as its
        // tag.
        View fromChild = parent.getChildAt(fromIndex);
        View toChild = parent.getChildAt(toIndex);
        fromChild.setTag(toIndex);
        toChild.setTag(fromIndex);

        // Removals go from the highest index down so lower indices stay valid. The in-between
        // children are collected in descending order.
        parent.removeViewAt(toIndex);

        List views = new ArrayList();
        for (int i = toIndex - 1; i > fromIndex; i--) {
            views.add(parent.getChildAt(i));
            parent.removeViewAt(i);
        }

        parent.removeViewAt(fromIndex);
        // addView appends, so the new order is toChild, then the in-between children in their
        // original order, then fromChild on top. For children A, B, C swapped from 0 to 2 this
        // gives C, B, A.
        parent.addView(toChild);

        for (int i = views.size() - 1; i >= 0; i--) {
            parent.addView((View) views.get(i));
        }

        parent.addView(fromChild);

        // Each view slides from its old offset to its new one over 200 ms. From 0 to 2, the from
        // view moves from 0 to 2 * itemSpacing and the other moves back to 0.
        ObjectAnimator anim1 = createMarginAnimator(fromView, fromIndex * itemSpacing, toIndex * itemSpacing, 200);
        ObjectAnimator anim2 = createMarginAnimator(toView, toIndex * itemSpacing, fromIndex * itemSpacing, 200);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        // The listener receives both indices and the container, to act once the animation ends.
        set.addListener(new SwapAnimationListener(this, toIndex, fromIndex, parent));
        set.playTogether(anim1, anim2);
        set.start();
    }

    // stop record and save to db
    final void stopRecord() {
        // Does nothing when no set is open, so a second call is a no-op.
        if (currentRecord != null) {
            Logger.debug(TAG, "end record");

            // Span from the first to the last item's timestamp. For example, items at 1000 and
            // 7000 ms give 6000, which is kept. Anything under 5000 ms is dropped with a toast, as
            // is a set with no item after its opening frame.
            long duration = recordItems.isEmpty() ? 0L
                    : ((DataRecordItem) recordItems.get(recordItems.size() - 1)).getTime()
                    - ((DataRecordItem) recordItems.get(0)).getTime();

            if (duration < 5000L) {
                showToast(R.string.toast_meter_duration_too_short, Toast.LENGTH_SHORT);
            } else {
                // The end time is the last item's timestamp, not the moment of stopping.
                currentRecord.setEndTime(((DataRecordItem) recordItems.get(recordItems.size() - 1)).getTime());
                currentRecord.setDuration(duration);
                DataManager.getInstance().saveRecords(currentRecord, recordItems);
            }
            // Cleared in both branches, so a too-short recording is discarded rather than kept
            // open.
            currentRecord = null;
        }
    }

    /**
     * Opens a new set. It must precede addRecordItem, which reads currentRecord's key.
     */
    void startRecord(PeakMeterDevice device, Integer functionCode, String functionStr, long timeStamp) {
        Logger.debug(TAG, "start to record");

        currentRecord = new DataRecordSet();
        // Id is "type-model-function-start millis". Every item added later carries it as its link
        // to this set.
        String recordId = device.getDeviceType()
                + "-" + device.getDeviceModel()
                + "-" + functionStr
                + "-" + timeStamp;
        currentRecord.setDataRecordSetKey(recordId);
        currentRecord.setDeviceType(device.getDeviceType());
        currentRecord.setDeviceModel(device.getDeviceModel());
        currentRecord.setFunctionCode(functionCode);
        currentRecord.setFunction(functionStr);
        currentRecord.setStartTime(timeStamp);
        currentRecord.setHasNote(false);
        currentRecord.setNoteContent("");

        // A new list per set, so items from an earlier set are never mixed into this one.
        recordItems = new ArrayList<>();
    }

    void addRecordItem(DataFrame frame) {
        DataRecordItem item = new DataRecordItem();

        item.setFunction(frame.getFunction().getFunctionStr());
        // An overflow reading is stored as the text OL. Any other value is stored as the string
        // form of the number.
        item.setValue(frame.getValue().isOverflow() ? "OL" : "" + frame.getValue().getValue());
        item.setUnit(frame.getFunction().getUnitStr());
        item.setRel(frame.isAutoRange());
        item.setMaxMin(frame.getStatLabel());
        item.setTime(frame.getTimestamp());
        item.setDataRecordSetKey(currentRecord.getDataRecordSetKey());

        recordItems.add(item);
    }

    private void initPanels() {
        panelViews = new ArrayList();
        panelTypes = new ArrayList();
        panelMap = new SparseArray();

        PanelClickListener mListener = new PanelClickListener(this);

        View graphsView = LayoutInflater.from(getActivity()).inflate(R.layout.view_meter_graphs, null, false);
        // The tag starts as the panel's type, which equals its first position. swapPanels later
        // rewrites tags to positions.
        graphsView.setTag(0);
        panelMap.put(0, new GraphsViewHolder(getActivity(), graphsView));
        panelTypes.add(0, 0);

        View dataLoggingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_meter_data_logging, null, false);
        dataLoggingView.setTag(1);
        panelMap.put(1, new DataLoggingViewHolder(getActivity(), dataLoggingView));
        panelTypes.add(1, 1);

        View lcdView = LayoutInflater.from(getActivity()).inflate(R.layout.view_meter_lcd_window, null, false);
        lcdView.setTag(2);
        panelMap.put(2, new LcdViewHolder(getActivity(), lcdView));
        panelTypes.add(2, 2);

        panelViews.add(0, graphsView);
        panelViews.add(1, dataLoggingView);
        panelViews.add(2, lcdView);

        // Both dimensions are stored in static fields. itemSpacing also sets the swap animation
        // offsets.
        itemSpacing = (int) getResources().getDimension(R.dimen.y84);
        panelHeight = (int) getResources().getDimension(R.dimen.y520);
        for (int i = 0; i < panelViews.size(); i++) {
            // All panels share one height and are offset only by their top margin, so they overlap.
            FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
            // Panel i sits i * itemSpacing from the top. The last panel added, the LCD window, is
            // therefore lowest and drawn over the others.
            mParams.setMargins(0, itemSpacing * i, 0, 0);
            panelViews.get(i).setLayoutParams(mParams);
            // One shared PanelClickListener handles taps on every panel.
            panelViews.get(i).setOnClickListener(mListener);
            displayContainer.addView(panelViews.get(i));
        }
    }

    // bind click listener to views
    private void bindClickListeners() {
        leftButton.setBackgroundResource(R.drawable.selector_meter_ble_scan_btn);
        leftButton.setOnClickListener(this);

        rightButton.setBackgroundResource(R.drawable.selector_meter_settings_btn);
        rightButton.setOnClickListener(this);

        recordButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
    }

    // toggle record button
    final void toggleRecording() {
        // Only flips the flag and restyles the button. Closing the set is left to callers, which
        // call stopRecord before this, as onClick and onStop do.
        isRecording = !isRecording;
        recordButton.setText(isRecording ? R.string.meter_stop_record_btn : R.string.meter_record_btn);
        recordButton.setTextColor(isRecording ?
                getActivity().getResources().getColor(R.color.meter_btn_bg)
                : getActivity().getResources().getColor(R.color.white));
        recordButton.setBackgroundResource(isRecording ?
                R.drawable.bg_meter_btn_light
                : R.drawable.bg_meter_btn_normal);
    }

    // toggle lock button
    private void toggleLock() {
        isLocked = !isLocked;
        lockButton.setText(isLocked ? R.string.meter_unlock_btn : R.string.meter_lock_btn);
        lockButton.setTextColor(isLocked ?
                getActivity().getResources().getColor(R.color.meter_btn_bg)
                : getActivity().getResources().getColor(R.color.white));
        lockButton.setBackgroundResource(isLocked ?
                R.drawable.bg_meter_btn_light
                : R.drawable.bg_meter_btn_normal);
    }

    private void sendReconnectBroadcast() {
        Intent mIntent = new Intent();
        // Requests a reconnection to the last device by broadcasting this action.
        mIntent.setAction("com.elnenia.peakmeter.ACTION_RECONNECT_LAST_DEV");
        getActivity().sendBroadcast(mIntent);
    }

    final void updatePanelsHint() {
        // Every holder in the map gets the hint, chosen by whether Bluetooth is connected at call
        // time.
        for (int i = 0; i < panelMap.size(); i++) {
            panelMap.get(panelMap.keyAt(i)).showEmptyMessage(
                    BluetoothStatusManager.getInstance().isConnected() ?
                            R.string.meter_no_data_hint
                            : R.string.meter_not_connected_hint
            );
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() may be null. The NullPointerException is logged instead of crashing.
        try {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (NullPointerException e) {
            Logger.warn(TAG, e.toString());
        }
    }

    /**
     * The receiver made in the constructor is registered here from onStart.
     */
    private void registerDisconnectReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.elnenia.peakmeter.ACTION_GATT_DISCONNECTED");
        getActivity().registerReceiver(disconnectReceiver, mIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_left_view:
                startActivity(new Intent(getActivity(), BleScanActivity.class));
                break;

            case R.id.tv_common_right_view:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;

            case R.id.btn_meter_data_lock:
                toggleLock();
                break;

            case R.id.btn_meter_data_record:
                // Stopping saves or discards the set and clears recordFunctionCode before the
                // button flips. Starting only flips the state here.
                if (isRecording) {
                    stopRecord();
                    recordFunctionCode = -1;
                }
                toggleRecording();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // fragment is stopped or its view is rebuilt.
        EventBus.getDefault().register(this);

        uiHandler = new Handler();
        eventHandler = new HistoryDateHolder(this);

        if (savedInstanceState != null) {
            // Restores the pending-reconnect flag after re-creation.
            needReconnect = savedInstanceState.getBoolean("com.elnenia.peakmeter.BUNDLE_KEY_NEED_RECONNECT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meter, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(DataPacket packet) {
        // The device is built from the header of every packet, even though only raw packets are
        // used below.
        PeakMeterDevice device = PeakMeterDevice.generate(packet.getHeader());

        if (packet instanceof RawDataPacket) {
            // EventBus's default delivery runs the subscriber on the posting thread, so the work
            // is handed to uiHandler.
            uiHandler.post(new DataUpdateTask(this, packet, device));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerDisconnectReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePanelsHint();
        hideKeyboard();
        // The flag is cleared before the broadcast, so one restore requests one reconnect.
        if (needReconnect) {
            Logger.debug(TAG, "MeterFragment resume, try to reconnect");
            needReconnect = false;
            sendReconnectBroadcast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // An active recording is closed when the fragment stops. It is saved if long enough, and
        // the function code and button are reset.
        if (isRecording && currentRecord != null) {
            stopRecord();
            recordFunctionCode = -1;
            toggleRecording();
        }

        if (swapInProgress) {
            swapInProgress = false;
        }
        // Paired with the registration in onStart.
        getActivity().unregisterReceiver(disconnectReceiver);
    }
}

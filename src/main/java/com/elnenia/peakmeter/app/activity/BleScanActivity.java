/*
 * Runs the screen that scans for BLE devices and lists them under a header showing whether a
 * device is connected, with a disconnect button. ScanPresenter does the scanning; the activity
 * implements ScanView so the presenter can pass found devices, the spinner state and the
 * connection status back to the UI. On each resume it asks for Bluetooth to be turned on if it is
 * off. Otherwise, on Android 6.0 and later, it checks coarse location permission and the location
 * setting before calling setScanning(true). Scanning stops on pause and the list is cleared on
 * stop, while a receiver for GATT connect and disconnect broadcasts is registered between onStart
 * and onStop.
 */
package com.elnenia.peakmeter.app.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.activity.scan.ScanPresenter;
import com.elnenia.peakmeter.app.adapter.BluetoothDeviceAdapter;
import com.elnenia.peakmeter.app.util.BluetoothStatusManager;
import com.elnenia.peakmeter.app.util.PermissionHelper;
import com.elnenia.peakmeter.app.util.ViewTouchUtils;
import com.elnenia.peakmeter.app.activity.view.ScanView;
import com.elnenia.peakmeter.support.base.ActivityParentBase;

/**
 *
 * BLE设备的发现、连接中心
 *
 *
 */
public class BleScanActivity extends ActivityParentBase implements OnRefreshListener, View.OnClickListener, ScanView {
	private static final String TAG = BleScanActivity.class.getSimpleName();
	
	/**
	 * Colors the pull-to-refresh spinner cycles through, parsed once when the class loads.
	 */
	private static final int[] refreshColors = {
		Color.parseColor("#5EB7FA"), 
		Color.parseColor("#4C97EA"), 
		Color.parseColor("#2367CE")
	};
	
	private TextView backButton;
	private TextView connectStateText;
	private TextView disconnectButton;
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView deviceList;
	BluetoothDeviceAdapter deviceAdapter;
	
	ScanPresenter scanPresenter;
	
	/**
	 * Stays true for the rest of this activity instance once the location dialog has appeared, so
	 * later resumes and refreshes don't show it again.
	 */
	private boolean locationPromptShown = false;
	
	/**
	 * The same instance must go to registerReceiver and unregisterReceiver, so it is created once
	 * with the activity.
	 */
	private final BroadcastReceiver gattReceiver = new GattStateReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置当前界面布局
		setContentView(R.layout.activity_ble_scan);
		// 初始化界面
		setupViews();
		
		// 创建连接管理类
		scanPresenter = new ScanPresenter(this);
		
		// The presenter is built only after setupViews, because the ScanView callbacks it can
		// invoke use deviceAdapter, refreshLayout and the header text views.
		scanPresenter.checkSupport();
	}

	private void setupViews() {
		// 标题栏
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb_ble_scan);
		setSupportActionBar(toolbar);
		// 返回按钮
		backButton = (TextView) toolbar.findViewById(R.id.tv_common_left_view);
		backButton.setBackgroundResource(R.drawable.selector_back_btn);
		// 标题
		TextView titleText = (TextView) toolbar.findViewById(R.id.tv_common_title_view);
		titleText.setText(R.string.title_ble_scan);
		// 返回按钮伸缩触点
		ViewTouchUtils.expandTouchArea(backButton);
		
		// 设备列表头部
		View header = LayoutInflater.from(this).inflate(R.layout.view_head_ble_device_list, null, false);
		// The header gets a full-width, fixed height from a dimension resource, since it is
		// inflated without a parent to supply layout params.
		header.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y280)));
		// 各状态显示
		connectStateText = (TextView) header.findViewById(R.id.tv_ble_scan_connect_state);
		disconnectButton = (TextView) header.findViewById(R.id.tv_ble_scan_disconnect_btn);
		// 初始状态
		BluetoothStatusManager manager = BluetoothStatusManager.getInstance();
		// Reading the shared BluetoothStatusManager makes the header reflect an existing
		// connection before any scan runs.
		showStatus(manager.isConnected(), manager.getDeviceName());
		
		// 设备列表刷新布局
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_ble_scan_device_refresh_layout);
		
		// 设置刷新小圆圈颜色
		refreshLayout.setColorSchemeColors(refreshColors);
		
		// 设备列表
		deviceList = (RecyclerView) findViewById(R.id.rv_ble_scan_device_list);
		deviceList.setLayoutManager(new LinearLayoutManager(this));
		deviceAdapter = new BluetoothDeviceAdapter(this, R.layout.item_ble_device_list);
		deviceAdapter.setHeaderView(header);
		deviceList.setAdapter(deviceAdapter);
		
		// 点击绑定监听器
		bindListeners();
	}
	
	private void bindListeners() {
		// 取消
		backButton.setOnClickListener(this);
		// 断开连接
		disconnectButton.setOnClickListener(new ScanButtonListener(this));
		// 单条设备信息的点击事件监听器
		DeviceItemClickListener listener = new DeviceItemClickListener(this);
		deviceAdapter.setOnItemClickListener(listener);
		refreshLayout.setOnRefreshListener(this);
	}

	//-------------------------------OnRefreshListener-------------------------------//
	@Override
	public void onRefresh() {
		// On a user pull the layout is already in the refreshing state, so the running scan is
		// switched off first; the list is then emptied and a new scan goes through the same
		// permission and location checks as onResume.
		if(refreshLayout.isRefreshing()) {
			scanPresenter.setScanning(false);
		}
		deviceAdapter.clear();
		requestLocationAndScan();
	}

	//------------------------------ScanView----------------------------------//
	@Override
	public void sendBroadcastIntent(Intent intent) {
		sendBroadcast(intent);
	}

	/**
	 * Request code 1 links the system enable-Bluetooth dialog to the branch in onActivityResult.
	 */
	public void requestBluetoothEnable() {
		Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBluetoothIntent, 1);
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		// Null devices are dropped so the adapter only ever holds real entries.
		if(device != null) {
			deviceAdapter.addDevice(device);
		}
	}

	@Override
	public void setScanningState(boolean state) {
		refreshLayout.setRefreshing(state);
	}

	@Override
	public void showStatus(boolean isConnected, String deviceName) {
		// When connected, the disconnect button shows and the device name fills the format string;
		// otherwise the button is GONE, so it also takes no space in the header.
		if(isConnected) {
			disconnectButton.setVisibility(View.VISIBLE);
			connectStateText.setText(String.format(
					getResources().getString(R.string.ble_scan_state_successful_connection), deviceName));
		} else {
			disconnectButton.setVisibility(View.GONE);
			connectStateText.setText(R.string.ble_scan_state_disconnect);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the enable dialog shows a toast and closes the screen, returning before
		// super; acceptance starts the location check and scan. Other result codes reach super
		// without starting a scan.
		if(requestCode==1) {
			if(resultCode==Activity.RESULT_CANCELED) {
				// no enabled
				showToast(R.string.toast_bluetooth_not_enable, Toast.LENGTH_SHORT);
				// close activity
				close();
				return;
			} else if(resultCode==Activity.RESULT_OK) {
				// enabled
				requestLocationAndScan();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	//-----------------------------Permission--------------------------------//
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 17 matches the one passed to PermissionHelper.checkPermission; only the
		// first grant result decides, and an empty result array counts as a denial and closes the
		// screen.
		if (requestCode == 17) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				scanPresenter.setScanning(true);
			} else {
				showToast(R.string.ble_scan_grant_permission_denied, Toast.LENGTH_SHORT);
				close();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * True when either the GPS or the network provider is on. On Android 6.0 and later, BLE scans
	 * can return nothing while both are off, which is why requestLocationAndScan prompts in that
	 * case.
	 */
	private static final boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }
	
	private void requestLocationAndScan() {
		// API 22 and below grant permissions at install time, so scanning starts straight away.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			scanPresenter.setScanning(true);
		} else {
			// When checkPermission returns false, no scan starts here; onRequestPermissionsResult
			// starts it once request 17 is granted.
			if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION,
					17, R.string.ble_scan_message_title,
					R.string.ble_scan_grant_location_permission)) {
				// The dialog only informs: no button callbacks are passed, and scanning starts
				// whether or not location is actually on.
				if(!locationPromptShown && !isLocationEnabled(this)) {
					// 弹出提示对话框
					showDialog(getResources().getString(R.string.ble_scan_message_title), 
							getResources().getString(R.string.ble_scan_gps_enable), 
							getResources().getString(R.string.str_certain), null, null, null);
					locationPromptShown = true;
				}
				scanPresenter.setScanning(true);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Scanning runs only while the screen is in the foreground; onResume starts it again.
		scanPresenter.setScanning(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With Bluetooth off, scanning waits for the enable result.
		if(!BluetoothStatusManager.getInstance().isEnabled()) {
			// 没有打开蓝牙就请求打开
			requestBluetoothEnable();
		} else {
			// 如果已经连接，更新显示状态
			if(BluetoothStatusManager.getInstance().isConnected()) {
				// Only the connected state is refreshed here. The disconnected text comes from
				// setupViews or from later showStatus calls.
				showStatus(true, BluetoothStatusManager.getInstance().getDeviceName());
			}
			// 请求GPS权限和开启扫描状态
			requestLocationAndScan();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered while the screen is shown, and unregistered in onStop.
		registerGattReceiver();
	}
	
	private void registerGattReceiver() {
		IntentFilter gattFilter = new IntentFilter();
		// These two custom actions are the only broadcasts gattReceiver gets.
		gattFilter.addAction("com.elnenia.peakmeter.ACTION_GATT_CONNECTED");
		gattFilter.addAction("com.elnenia.peakmeter.ACTION_GATT_DISCONNECTED");
		registerReceiver(gattReceiver, gattFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Emptying the list when the screen is hidden makes the next scan on resume start from an
		// empty list.
		deviceAdapter.clear();
		unregisterReceiver(gattReceiver);
	}
	
	//-----------------------------OnClickListener-----------------------------------//
	@Override
	public void onClick(View v) {
		// Only the back button routes through here; the disconnect button and list items have
		// their own listeners.
		switch (v.getId()) {
		case R.id.tv_common_left_view:
			close();
			break;
		default:
			break;
		}
	}
	
}

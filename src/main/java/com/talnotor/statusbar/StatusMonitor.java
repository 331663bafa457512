/*
 * Watches phone, network, battery, audio, Bluetooth and GPS state and forwards each change to its
 * observers as a Message. The what code names the item: 16 battery, 17 signal, 18 mobile
 * generation, 19 headset, 20 airplane, 21 Wi-Fi, 22 ringer, 23 Bluetooth, 24 network type, 25
 * clock text, 26 refresh tick, 27 visibility, 28 GPS. Adding an observer registers the receivers,
 * pushes current values and starts the clock. Deleting one tears that down. Observers are called
 * synchronously on whichever thread raised the change.
 */
package com.talnotor.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class StatusMonitor extends Observable implements GpsStatus.Listener {

	private TelephonyManager telephonyManager;
	private SystemStateReceiver receiver;
	private IntentFilter filter;
	private LocationManager locationManager;
	private PhoneStateListener phoneListener = new PhoneSignalListener(this);
	public int refreshCount = 0;
	/**
	 * Seconds between refresh ticks. A value of -1 turns them off.
	 */
	public int refreshInterval = 10;
	Context context;
	/**
	 * Created in startTimeUpdates on the calling thread's Looper. scheduleRefresh and
	 * unregisterAll use it, so addObserver must run before them.
	 */
	Handler handler;
	SimpleDateFormat timeFormat;
	public boolean observing = false;
	Runnable timeTask = new ClockUpdater(this);
	private Runnable refreshTask = new RefreshRunnable(this);

	public StatusMonitor(Context context) {
		this.context = context;
	}

	/**
	 * 分发消息
	 */
	void dispatchMessage(Message message) {
		if (message != null) {
			// Observable skips notification unless the changed flag is set, and notifyObservers
			// clears it again.
			setChanged();
			notifyObservers(message);
		}
	}

	/**
	 * 更新电话状态
	 */
	final void updateSimState(boolean needRegister) {
		telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		Message message = Message.obtain();
		message.what = 18;
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// Only refreshAll passes true, so the signal listener is registered once per add.
			if (needRegister)
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			int networkType = telephonyManager.getNetworkType();
			// Maps the network type to a generation. For example, LTE gives 4 and EDGE gives 2.
			// Unlisted types give 1.
			if (networkType == TelephonyManager.NETWORK_TYPE_LTE)
				message.arg1 = 4;
			else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
					|| networkType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_A)
				message.arg1 = 3;
			else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
					|| networkType == TelephonyManager.NETWORK_TYPE_EDGE
					|| networkType == TelephonyManager.NETWORK_TYPE_CDMA)
				message.arg1 = 2;
			else
				message.arg1 = 1;
		} else
			message.arg1 = -1;
		// When the SIM is not ready, arg1 is -1 and no signal listener is registered.
		dispatchMessage(message);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		// The null check makes repeated adds register only once. The single receiver is registered
		// under seven filters, and the one unregisterReceiver call removes them all.
		if (receiver == null) {
			receiver = new SystemStateReceiver(this);
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(receiver, filter);
			filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Android 12 and later refuse GpsStatus listeners; the bar then shows no GPS mark.
			try {
				if (locationManager != null)
					locationManager.addGpsStatusListener(this);
			} catch (UnsupportedOperationException e) {
				locationManager = null;
			}
		}
	}

	/**
	 * 更新蓝牙
	 */
	final void updateBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			int state = adapter.getState();
			Message message = Message.obtain();
			message.what = 23;
			// Transitional states such as turning on leave arg1 at 0 from Message.obtain.
			if (state == BluetoothAdapter.STATE_OFF) {
				message.arg1 = 10;
			} else if (state == BluetoothAdapter.STATE_ON) {
				message.arg1 = 12;
			}
			dispatchMessage(message);
		}
	}

	/**
	 * 更新飞行模式
	 */
	final void updateAirplaneMode() {
		Message message = Message.obtain();
		message.what = 20;
		int airplaneMode = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		// Any non-zero setting counts as airplane mode on.
		if (airplaneMode == 0)
			message.arg1 = 0;
		else
			message.arg1 = 1;
		dispatchMessage(message);
	}

	/**
	 * 更新网络状态
	 */
	final void updateNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			Message message = Message.obtain();
			message.what = 24;
			// arg1 carries the ConnectivityManager type constant, or -1 when there is no usable
			// network.
			if (networkInfo != null && networkInfo.isAvailable()) {
				message.arg1 = networkInfo.getType();
				dispatchMessage(message);
			} else {
				message.arg1 = -1;
				dispatchMessage(message);
			}
		}
	}

	/**
	 * 注销所有广播接收者
	 */
	private void unregisterAll() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// This relies on updateSimState having already fetched telephonyManager during
			// refreshAll.
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
			receiver = null;
		}
		if (locationManager != null) {
			locationManager.removeGpsStatusListener(this);
			locationManager = null;
		}
		// Removing the clock task ends ClockUpdater's self-reposting loop.
		handler.removeCallbacks(timeTask);
	}

	/**
	 * 开始时间更新
	 */
	private void startTimeUpdates() {
		if (handler == null)
			handler = new Handler();
		if (timeFormat == null)
			timeFormat = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss",
					Locale.SIMPLIFIED_CHINESE);
		// The first tick comes five seconds after start. After that, ClockUpdater re-posts itself.
		handler.postDelayed(timeTask, 5000L);
	}

	public void refreshAll() {
		updateSimState(true);
		updateAirplaneMode();
		updateBluetooth();
		startTimeUpdates();
		updateNetwork();
	}

	public void setVisible(boolean visible) {
		Message message = Message.obtain();
		message.what = 27;
		// The flag travels boxed as a Boolean in obj.
		message.obj = visible;
		dispatchMessage(message);
		scheduleRefresh();
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		registerReceivers();
		refreshAll();
		observing = true;
	}

	public void scheduleRefresh() {
		// Any pending tick is removed first, so at most one is queued. With interval 10, the tick
		// fires after 11000 ms.
		handler.removeCallbacks(refreshTask);
		// A value of -1 posts nothing and resets the counter.
		if (refreshInterval == -1)
			refreshCount = 0;
		else
			handler.postDelayed(refreshTask, (refreshInterval + 1) * 1000);
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		// Listeners and the clock are torn down on every delete, however many observers remain.
		super.deleteObserver(observer);
		unregisterAll();
		observing = false;
	}

	@Override
	public void onGpsStatusChanged(int status) {
		Message message = Message.obtain();
		message.what = 28;
		// arg1 is 1 only for satellite-status events. Started, stopped and first-fix events give
		// 0.
		message.arg1 = status == GpsStatus.GPS_EVENT_SATELLITE_STATUS ? 1 : 0;
		dispatchMessage(message);
	}

}

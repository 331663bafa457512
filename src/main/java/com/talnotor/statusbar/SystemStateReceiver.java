/*
 * Converts system broadcasts registered by StatusMonitor into status messages. Each is either sent
 * directly or handed back to the monitor's update methods.
 */
package com.talnotor.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Message;

class SystemStateReceiver extends BroadcastReceiver {

	final StatusMonitor monitor;

	SystemStateReceiver(StatusMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int status = intent.getIntExtra("status", 0);
			int level = intent.getIntExtra("level", 0);
			Message message = Message.obtain();
			message.what = 16;
			// While charging, arg1 is -1 and the level moves to arg2. For example, 80% charging
			// gives arg1 -1 and arg2 80.
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				message.arg1 = -1;
				message.arg2 = level;
			} else {
				message.arg1 = level;
			}
			monitor.dispatchMessage(message);
		} else if (action.startsWith("android.net.wifi.")) {
			Message message = Message.obtain();
			message.what = 21;
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int state = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				if (state == WifiManager.WIFI_STATE_ENABLED) {
					message.arg1 = WifiManager.WIFI_STATE_ENABLED;
				} else {
					// Every state other than enabled, including enabling and disabling, is
					// reported as disabled.
					message.arg1 = WifiManager.WIFI_STATE_DISABLED;
				}
			}
			// An RSSI change implies Wi-Fi is on.
			if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
				message.arg1 = WifiManager.WIFI_STATE_ENABLED;
			}
			// The current RSSI is bucketed into levels 0 to 4, and this is done for both Wi-Fi
			// actions.
			message.arg2 = WifiManager.calculateSignalLevel(
					((WifiManager) monitor.context
							.getSystemService(Context.WIFI_SERVICE))
							.getConnectionInfo().getRssi(), 5);
			monitor.dispatchMessage(message);
		} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			Message message = Message.obtain();
			message.what = 22;
			AudioManager audioManager = (AudioManager) monitor.context
					.getSystemService(Context.AUDIO_SERVICE);
			// Vibrate gives 1, silent gives 2, and any other mode gives 3.
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				message.arg1 = 1;
			} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				message.arg1 = 2;
			} else {
				message.arg1 = 3;
			}
			monitor.dispatchMessage(message);
		} else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			monitor.updateAirplaneMode();
		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			Message message = Message.obtain();
			message.what = 19;
			int headsetState = intent.getIntExtra("state", 0);
			// Only state 1 counts as plugged in. A missing extra reads as 0.
			if (headsetState == 1)
				message.arg1 = 1;
			else
				message.arg1 = 0;
			monitor.dispatchMessage(message);
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			monitor.updateBluetooth();
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			monitor.updateNetwork();
		} 
	}
}

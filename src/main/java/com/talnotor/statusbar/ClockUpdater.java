/*
 * Builds the clock text shown in the status bar and sends it to observers as message 25. It then
 * re-posts itself on the monitor's handler, so it ticks every five seconds until the callbacks are
 * removed.
 */
package com.talnotor.statusbar;

import android.os.Message;
import android.provider.Settings;

import com.lx.launcher.async.BundleHelper;

import java.util.Date;

class ClockUpdater implements Runnable {

	final StatusMonitor monitor;

	ClockUpdater(StatusMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		// The pattern "yyyy#MM#dd#HH:mm#ss" makes index 3 the HH:mm field, for example "14:05".
		// That field is passed with the system 12/24-hour setting.
		String[] parts = BundleHelper.formatTime(
				monitor.timeFormat.format(new Date()).split("#")[3],
				Settings.System.getString(monitor.context.getContentResolver(),
						"time_12_24"));
		// An empty second part, as in 24-hour mode, gives the first part alone. Otherwise the two
		// parts are joined with a space.
		String time = parts[1].equals("") ? parts[0] : parts[0] + " "
				+ parts[1];
		Message message = Message.obtain();
		message.what = 25;
		message.obj = time;
		monitor.dispatchMessage(message);
		monitor.handler.postDelayed(monitor.timeTask, 5000L);
	}
}

/*
 * Sends the periodic refresh message 26 when the delay set by StatusMonitor.scheduleRefresh runs
 * out.
 */
package com.talnotor.statusbar;

import android.os.Message;

class RefreshRunnable implements Runnable {

	final StatusMonitor monitor;

	RefreshRunnable(StatusMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.what = 26;
		monitor.dispatchMessage(message);
	}
}

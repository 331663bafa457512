/*
 * Runs the service's collapse when message 1 arrives. All other codes are ignored.
 */
package com.talnotor.statusbar;

import android.os.Handler;
import android.os.Message;

class NotificationHandler extends Handler {

	final NotificationService service;

	NotificationHandler(NotificationService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			service.collapse();
			break;

		default:
			break;
		}
	}
}

/*
 * Turns launcher broadcasts into messages on the bar service's handler. Show and hide are
 * debounced: each one cancels any pending show (2) or hide (3) and posts its own after 250 ms. As
 * a result, only the last of a quick burst takes effect. Adjust, settings changes, activity
 * changes and launcher events become messages 4 to 7. The last two pass act_extra along in arg1.
 */
package com.talnotor.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class LauncherActionReceiver extends BroadcastReceiver {

	final BarService service;

	LauncherActionReceiver(BarService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Show does not cancel a pending adjust (4). Hide does.
		if (action.equals("com.talnotor.launcher.statusbar.show")) {
			if (service.handler.hasMessages(2))
				service.handler.removeMessages(2);
			if (service.handler.hasMessages(3))
				service.handler.removeMessages(3);
			service.handler.sendEmptyMessageDelayed(2, 250L);
		} else if (action.equals("com.talnotor.launcher.statusbar.hide")) {
			if (service.handler.hasMessages(3))
				service.handler.removeMessages(3);
			if (service.handler.hasMessages(2))
				service.handler.removeMessages(2);
			if (service.handler.hasMessages(4))
				service.handler.removeMessages(4);
			int actionType = intent.getIntExtra("act_extra", 0);
			// Only a positive act_extra sets flag 256 before hiding. A plain hide broadcast
			// defaults to 0 and leaves it alone.
			if (actionType > 0)
				service.updateFlags(256, 256);
			service.handler.sendEmptyMessageDelayed(3, 250L);
		} else if (action.equals("com.talnotor.launcher.statusbar.adjust")) {
			service.handler.sendEmptyMessage(4);
		} else if (action.equals("com.talnotor.launcher.settings.changed")) {
			service.handler.sendEmptyMessage(5);
		} else if (action.equals("com.talnotor.launcher.activity.changed")) {
			Message message = service.handler.obtainMessage(6);
			message.arg1 = intent.getIntExtra("act_extra", 0);
			message.sendToTarget();
		} else if (action.equals("com.talnotor.activity.launcher")) {
			Message message = service.handler.obtainMessage(7);
			message.arg1 = intent.getIntExtra("act_extra", 0);
			message.sendToTarget();
		}
	}

}

package com.talnotor.statusbar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs a short while after a desk screen stopped: unless another one started meanwhile, the bar
 * is told that the desk left the front.
 */
class DelayedHideHandler extends Handler {

	final ActCountReceiver receiver;

	DelayedHideHandler(ActCountReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!ActCountReceiver.activityRunning && receiver.context != null) {
			receiver.context.sendBroadcast(new Intent("com.talnotor.launcher.activity.changed"));
		}
	}
}

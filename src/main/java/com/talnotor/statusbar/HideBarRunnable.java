/*
 * Asks the bar service to hide the status bar by broadcast. Its act_extra of 1 makes the receiver
 * also set flag 256.
 */
package com.talnotor.statusbar;

import android.content.Intent;

class HideBarRunnable implements Runnable {

	final ExpendAct activity;

	HideBarRunnable(ExpendAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent("com.talnotor.launcher.statusbar.hide");
		intent.putExtra("act_extra", 1);
		activity.sendBroadcast(intent);
	}

}

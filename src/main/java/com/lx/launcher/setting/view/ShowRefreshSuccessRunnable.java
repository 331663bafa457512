/*
 * Shows the refresh-succeeded toast through the owner's activity. Toast needs a Looper, so this
 * must run on a thread that has one, such as the main thread.
 */
package com.lx.launcher.setting.view;

import android.widget.Toast;

import com.lx.launcher.R;

class ShowRefreshSuccessRunnable implements Runnable {

	final RefreshClickListener host;

	ShowRefreshSuccessRunnable(RefreshClickListener listener) {
		host = listener;
	}

	@Override
	public void run() {
		Toast.makeText(host.owner.activity,
				host.owner.activity.getString(R.string.refresh_succeed),
				300).show();
	}
}

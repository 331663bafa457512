/*
 * Shows the outcome of RefreshThread as a toast: message what 1 means the export succeeded, and
 * any other value, including 0, shows the failure text.
 */
package com.lx.launcher.setting.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lx.launcher.R;

class RefreshHandler extends Handler {

	final RefreshClickListener2 owner;

	RefreshHandler(RefreshClickListener2 listener) {
		owner = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Toast.makeText(owner.host.context,
					owner.host.activity.getString(R.string.refresh_succeed),
					300).show();
		} else {
			Toast.makeText(owner.host.context,
					owner.host.activity.getString(R.string.refresh_failed),
					300).show();
		}
	}
}

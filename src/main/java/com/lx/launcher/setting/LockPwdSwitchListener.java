/*
 * Reacts to the lock password switch. Turning it on starts PwdSetAct with request code 1. Turning
 * it off asks for the current password before anything is cleared.
 */
package com.lx.launcher.setting;

import android.content.Intent;

import com.lx.launcher.R;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;
import com.lx.launcher.view.MessageDialog;

class LockPwdSwitchListener implements SeekButtonListener {
	final LockPwdAct activity;

	LockPwdSwitchListener(LockPwdAct lockPwdAct) {
		activity = lockPwdAct;
	}

	public void onStateChanged(final SeekButton button, boolean state) {
		if (state) {
			Intent intent = new Intent(activity, PwdSetAct.class);
			activity.startActivityForResult(intent, 1);
			return;
		}
		// The switch is put back on at once. Only LockPwdClearClick turns it off, after the typed
		// password matches, so cancelling the dialog leaves the lock unchanged.
		activity.pwdSwitch.setState(true);
		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage(activity.getString(R.string.lock_input_hit)).setInputVisible(true)
				.setPositiveButton(activity.getString(R.string.ok), new LockPwdClearClick(this, dialog))
				.setNegativeButton(activity.getString(R.string.cancel), null);
		dialog.show();
	}
}

/*
 * Confirm action of the turn-off dialog. It clears the lock password only when the text typed into
 * the dialog equals the stored password.
 */
package com.lx.launcher.setting;

import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

class LockPwdClearClick implements View.OnClickListener {
	final LockPwdSwitchListener switchListener;
	final MessageDialog dialog;

	LockPwdClearClick(LockPwdSwitchListener lockPwdSwitchListener, MessageDialog messageDialog) {
		switchListener = lockPwdSwitchListener;
		dialog = messageDialog;
	}

	public void onClick(View v) {
		String pwd = dialog.getInputText();
		// An empty entry never passes this check, so it also leads to the error dialog below.
		if (!TextUtils.isEmpty(pwd) && pwd.equals(switchListener.activity.lockConfig.getPassword())) {
			// Clearing the password, switching the switch off and updating the password views
			// happen together, so the screen matches the stored state.
			switchListener.activity.lockConfig.setPassword("");
			switchListener.activity.pwdSwitch.setState(false);
			switchListener.activity.updatePwdViews(false);
			return;
		}
		// The error dialog has only a close button with no listener, so the switch stays on and
		// nothing is changed.
		new MessageDialog(switchListener.activity).setMessage(switchListener.activity.getString(R.string.pwd_current_error))
				.setNegativeButton(switchListener.activity.getString(R.string.lock_pop_colse), null).show();
	}
}

package com.lx.launcher.setting;

import android.text.Editable;
import android.text.TextWatcher;

/** Once the current password is typed right, the new password is asked for. */
class CurrentPwdWatcher implements TextWatcher {

	final PwdSetAct activity;

	CurrentPwdWatcher(PwdSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.toString().equals(activity.savedPwd)) {
			activity.newPwdEdit.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

package com.lx.launcher.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.lx.launcher.R;

/** Once the confirmation is as long as the new password, a difference is marked on the new one. */
class ConfirmPwdWatcher implements TextWatcher {

	final PwdSetAct activity;

	ConfirmPwdWatcher(PwdSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String typed = activity.newPwdEdit.getText().toString();
		boolean differs = s.length() >= typed.length() && !s.toString().equals(typed);
		activity.newPwdEdit.setError(differs ? activity.getString(R.string.pwd_time_error) : null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

package com.lx.launcher.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lx.launcher.R;

/**
 * Checks the current password as it is typed: the right one closes the screen with the hidden
 * apps enabled, a wrong one of full length shows the error.
 */
class HiddenAppPwdInputWatcher implements TextWatcher {
	final HiddenAppPwdAct activity;

	HiddenAppPwdInputWatcher(HiddenAppPwdAct hiddenAppPwdAct) {
		activity = hiddenAppPwdAct;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String correctStr = activity.storedPassword;
		if (TextUtils.isEmpty(s) || TextUtils.isEmpty(correctStr)) {
			return;
		}
		String currentStr = s.toString();
		if (currentStr.equals(correctStr)) {
			activity.finishWithResult(true);
		} else if (currentStr.length() >= correctStr.length()) {
			activity.showMessage(R.string.pwd_current_error);
		}
	}

}

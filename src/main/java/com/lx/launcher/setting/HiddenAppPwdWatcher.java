/*
 * Checks the second password entry against the text of newPwdInput as it is typed. It shows an
 * error message once the entry is at least as long as that text but differs from it; an empty
 * entry is never checked.
 */
package com.lx.launcher.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lx.launcher.R;

class HiddenAppPwdWatcher implements TextWatcher {
	final HiddenAppPwdAct activity;

	HiddenAppPwdWatcher(HiddenAppPwdAct hiddenAppPwdAct) {
		activity = hiddenAppPwdAct;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			String correctStr = activity.newPwdInput.getText().toString();
			String currentStr = s.toString();
			// Example: with "1234" in newPwdInput, typing "123" stays quiet, "1235" shows the
			// error, and "1234" does not.
			if (currentStr.length() >= correctStr.length() && !currentStr.equals(correctStr)) {
				activity.showMessage(R.string.pwd_time_error);
			}
		}
	}

}

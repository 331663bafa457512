/*
 * Opens PwdSetAct in modify mode with request code 2, which keeps its result apart from turning
 * the lock on with code 1.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

class LockPwdModifyClick implements View.OnClickListener {
	final LockPwdAct activity;

	LockPwdModifyClick(LockPwdAct lockPwdAct) {
		activity = lockPwdAct;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, PwdSetAct.class);
		intent.putExtra("extral_modify", true);
		activity.startActivityForResult(intent, 2);
	}
}

package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/** Chooses no sound: the key "none" goes back to the picker. */
class NoneSoundClickListener implements View.OnClickListener {

	final LockSoundListAct activity;

	NoneSoundClickListener(LockSoundListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(LockSoundListAct.RESULT_OK, new Intent().putExtra("extral_value", "none"));
		activity.finish();
	}
}

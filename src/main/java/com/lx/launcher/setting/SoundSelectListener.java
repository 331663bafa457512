package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/** Chooses built-in sound number index: its key "sound_<index>" goes back to the picker. */
class SoundSelectListener implements View.OnClickListener {

	final LockSoundListAct activity;
	final int index;

	SoundSelectListener(LockSoundListAct activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(LockSoundListAct.RESULT_OK, new Intent().putExtra("extral_value", "sound_" + index));
		activity.finish();
	}
}

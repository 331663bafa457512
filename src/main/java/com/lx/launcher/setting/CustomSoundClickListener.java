package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/** Opens the system's audio picker for a sound file of one's own (request 1). */
class CustomSoundClickListener implements View.OnClickListener {

	final LockSoundListAct activity;

	CustomSoundClickListener(LockSoundListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 1);
	}
}

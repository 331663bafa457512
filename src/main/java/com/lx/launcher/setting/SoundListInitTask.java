package com.lx.launcher.setting;

import android.view.ViewGroup;

/**
 * Marks the row of the sound in use (the key the picker passed in "extral_value") and scrolls to
 * it: "none" or no key the first row, "sound_<i>" the built-in one, anything else the own file.
 */
class SoundListInitTask implements Runnable {

	final LockSoundListAct activity;

	SoundListInitTask(LockSoundListAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String key = activity.getIntent().getStringExtra("extral_value");
		ViewGroup list = (ViewGroup) activity.defaultItem.getParent();
		int chosen;
		if (key == null || "none".equals(key)) {
			chosen = 0;
		} else if (key.startsWith("sound_")) {
			chosen = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1)) + 1;
		} else {
			chosen = list.getChildCount() - 1;
		}
		SoundItemView row = (SoundItemView) list.getChildAt(chosen);
		row.setChosen(true);
		activity.scrollView.scrollTo(0, row.getTop());
	}
}

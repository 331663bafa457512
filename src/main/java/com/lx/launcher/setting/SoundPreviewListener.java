/*
 * Each row's preview icon holds its own index into BundleHelper.sounds, and a click plays that
 * sound through the activity's playSound.
 */
package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.async.BundleHelper;

/** Plays built-in sound number index. */
class SoundPreviewListener implements View.OnClickListener {

	final LockSoundListAct activity;
	final int index;

	SoundPreviewListener(LockSoundListAct activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.playSound(BundleHelper.sounds[index]);
	}
}

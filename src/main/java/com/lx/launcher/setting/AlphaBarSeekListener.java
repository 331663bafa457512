/*
 * Mirrors a transparency slider's progress onto the DragSeekBar shown beside it. Starting and
 * stopping a touch do nothing.
 */
package com.lx.launcher.setting;

import android.widget.SeekBar;

import com.lx.launcher.view.DragSeekBar;

/** The tiles' background transparency slider moves the value slider beside it. */
class AlphaBarSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SettingDeskItemsAct activity;
	final DragSeekBar display;

	AlphaBarSeekListener(SettingDeskItemsAct activity, DragSeekBar display) {
		this.activity = activity;
		this.display = display;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The value is copied with no scaling, so 128 here shows as 128 there, whether the change
		// came from the user or from code.
		display.setProgress(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

/*
 * Copies the value slider's progress onto the transparency SeekBar it controls.
 */
package com.lx.launcher.setting;

import android.widget.SeekBar;

/** The value slider beside the tiles' background transparency slider sets that slider. */
class AlphaBarTextSeekListener implements SeekBar.OnSeekBarChangeListener {
	final SeekBar target;

	AlphaBarTextSeekListener(SettingDeskItemsAct activity) {
		// Reads the activity's background bar once, at construction, so alphaSeekBar must already
		// be set by then.
		this(activity.alphaSeekBar);
	}

	AlphaBarTextSeekListener(SeekBar target) {
		this.target = target;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The progress is copied with no scaling, so 40 here sets the target to 40.
		target.setProgress(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

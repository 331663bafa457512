package com.lx.launcher.setting;

import com.lx.launcher.view.DragSeekBar;

/** The tiles' foreground transparency slider moves the value slider beside it. */
class AlphaFgBarSeekListener extends AlphaBarSeekListener {

	AlphaFgBarSeekListener(SettingDeskItemsAct activity, DragSeekBar display) {
		super(activity, display);
	}
}

package com.lx.launcher.setting;

import com.lx.launcher.view.DragSeekBar;

/** The tiles' text transparency slider moves the value slider beside it. */
class AlphaTextBarSeekListener extends AlphaBarSeekListener {

	AlphaTextBarSeekListener(SettingDeskItemsAct activity, DragSeekBar display) {
		super(activity, display);
	}
}

package com.lx.launcher.setting;

/** The value slider beside the tiles' text transparency slider sets that slider. */
class AlphaTextBarTextSeekListener extends AlphaBarTextSeekListener {

	AlphaTextBarTextSeekListener(SettingDeskItemsAct activity) {
		super(activity.alphaTextSeekBar);
	}
}

package com.lx.launcher.setting;

/** The value slider beside the tiles' foreground transparency slider sets that slider. */
class AlphaFgBarTextSeekListener extends AlphaBarTextSeekListener {

	AlphaFgBarTextSeekListener(SettingDeskItemsAct activity) {
		super(activity.alphaFgSeekBar);
	}
}

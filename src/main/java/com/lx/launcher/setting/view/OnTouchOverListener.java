package com.lx.launcher.setting.view;

/**
 * Told, when a SeekButton is released, whether the switch ended on.
 */
public interface OnTouchOverListener {
	void onSwitched(boolean on);
}

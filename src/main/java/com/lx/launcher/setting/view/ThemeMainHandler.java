package com.lx.launcher.setting.view;

import android.os.Handler;

/**
 * The theme tab's UI-thread handler: the save thread and the adapter refresh post to it.
 */
class ThemeMainHandler extends Handler {
	final ThemeMainView view;

	ThemeMainHandler(ThemeMainView view) {
		this.view = view;
	}
}

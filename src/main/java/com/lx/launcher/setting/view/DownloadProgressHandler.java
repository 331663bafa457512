package com.lx.launcher.setting.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 100 polls the theme's download: the progress is read again (and polled again while the
 * download runs), and the buttons follow its state.
 */
class DownloadProgressHandler extends Handler {
	final ThemeDetailView2 view;

	DownloadProgressHandler(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			view.updateDownloadProgress();
			view.bindAppIfNeeded(view.themeAct.theme);
			view.buildMenuButtons();
			view.updateMenuButtons();
		}
	}
}

/*
 * Builds a one-page screen around a single DownloadTabPage and hands the activity's results, keys
 * and lifecycle events on to that page.
 */
package com.lx.launcher.download;

import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.setting.ViewPageAct;
import com.lx.launcher.view.DownloadTabPage;

/**
 * The download manager screen: the list of download tasks, with their progress and actions.
 */
public class DownloadAct extends ViewPageAct {

	private DownloadTabPage page;

	@Override
	protected void initContent() {
		titleBar.setText(R.string.download_manager);
		page = new DownloadTabPage(this, 0);
		addPage(getString(R.string.download_manager), page.getView());
		setBottomLayouts(page.getToolbarButtons());
		page.onPageShown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page sees each result first; only results it does not consume reach the default
		// handling.
		if (!page.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page's header is hidden, every key, Back included, is consumed here.
		if (page.isHeaderHidden()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page gives up its resources while the screen is in the background.
		page.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (page != null) {
			// Reloads the list on return, so changes made while away are shown.
			page.notifyDataChanged();
		}
	}
}

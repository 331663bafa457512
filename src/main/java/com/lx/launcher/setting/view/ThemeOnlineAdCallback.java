/*
 * Marks the page's ad as done when it is dismissed, so ThemeOnlinePage.onPageLoaded stops
 * requesting another.
 */
package com.lx.launcher.setting.view;

import com.lx.launcher.async.AdDismissListener;

class ThemeOnlineAdCallback implements AdDismissListener {
	final ThemeOnlinePage page;

	ThemeOnlineAdCallback(ThemeOnlinePage page) {
		this.page = page;
	}

	@Override
	public void onDismiss() {
		page.adLoaded = true;
	}
}

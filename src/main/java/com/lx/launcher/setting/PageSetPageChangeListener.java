package com.lx.launcher.setting;

import android.support.v4.view.ViewPager;

/** Marks the menu item of the page that is turned to. */
class PageSetPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final PageSetAct activity;

	PageSetPageChangeListener(PageSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.menuBar.setDefaultView(position);
	}
}

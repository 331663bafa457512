package com.lx.launcher.setting;

import android.support.v4.view.ViewPager;

/**
 * Keeps the title strip and the background in step with the pager: the title moves a screen
 * width a page, the background a fifth of that, and the current page's title is marked.
 */
class ScrollPageChangeListener implements ViewPager.OnPageChangeListener {
	final ScrollViewPageAct activity;

	ScrollPageChangeListener(ScrollViewPageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		int count = Math.max(activity.pageViews.size(), 1);
		float page = position % count + offset;
		activity.titleScroll.scrollTo((int) (page * activity.screenWidth), 0);
		activity.backgroundScroll.scrollTo((int) (page * activity.screenWidth / 5), 0);
	}

	@Override
	public void onPageSelected(int position) {
		int index = position % Math.max(activity.pageViews.size(), 1);
		activity.selectedIndex = index;
		activity.titleLayout.setCurrentTextColor(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Reads SearchAct's pageViews on every call instead of holding its own list, so the count and the
 * pages follow that list, and the pager's position indexes it directly.
 */
package com.lx.launcher.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The search screen's link pages, one per category, in the order SearchAct added them.
 */
class SearchPagerAdapter extends PagerAdapter {

	final SearchAct activity;

	SearchPagerAdapter(SearchAct activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = activity.pageViews.get(position);
		// The view is its own key, which isViewFromObject checks by identity.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

package com.lx.launcher.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Endless pages: a position maps onto the page list by its remainder. */
class ScrollPageAdapter extends PagerAdapter {
	final ScrollViewPageAct activity;
	final ArrayList<View> views;

	ScrollPageAdapter(ScrollViewPageAct activity, ArrayList<View> views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position % views.size());
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With fewer pages than the pager keeps, the view is already in use at another position.
		if (views.size() > activity.pageLimit) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

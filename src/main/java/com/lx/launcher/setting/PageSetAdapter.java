/*
 * Serves the views in pages to a ViewPager by position, adding a view to the container when the
 * pager shows it and removing it when the pager drops it.
 */
package com.lx.launcher.setting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The pages of a settings screen, one view each. */
class PageSetAdapter extends PagerAdapter {
	final PageSetAct activity;
	final ArrayList<View> pages = new ArrayList<View>();

	PageSetAdapter(PageSetAct activity, PageSetAct context) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key is the view itself, so a view matches only its own object.
		return view == object;
	}
}

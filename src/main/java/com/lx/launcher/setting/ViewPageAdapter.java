/*
 * A pager adapter for ViewPageAct that reports Integer.MAX_VALUE pages and maps each position onto
 * the fixed views list, modulo activity.pageCount. destroyItem removes nothing and no state is
 * saved. Instead, instantiateItem detaches the view from any parent it has and adds it to the
 * pager again.
 */
package com.lx.launcher.setting;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter
{
	final ViewPageAct activity;
	public List<View> views;

	public ViewPageAdapter(ViewPageAct activity, List<View> views)
	{
		this.activity = activity;
		this.views = views;
	}

	/**
	 * Does nothing, so page views stay attached until instantiateItem detaches and re-adds them.
	 */
	@Override
	public void destroyItem(View container, int position, Object object)
	{
	}

	@Override
	public void finishUpdate(View container)
	{
	}

	// Effectively endless paging; positions wrap around the page count
	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Every page is rebuilt on each data change.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewParent parent = null;
		// A pageCount below 1 gives -1, and null is returned. With 3 pages, position 7 maps to
		// views.get(1), so pageCount must not exceed views.size().
		if (this.activity.pageCount < 1)
			position = -1;
		else
			position %= this.activity.pageCount;
		View view = null;
		if (position >= 0) {
			view = this.views.get(position);
			// If the view has a parent it is removed without a layout pass; in both branches
			// parent stays null, so the view is always added to the pager.
			ViewParent currentParent = view.getParent();
			if (currentParent != null)
				((ViewGroup)currentParent).removeViewInLayout(view);
			else
				parent = currentParent;
			if (parent == null)
				((ViewPager)container).addView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// Returning null means there is no pager state to restore.
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}
}

package com.lx.launcher.setting;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Pager adapter that maps endless positions onto a fixed list of views.
 */
public class ViewPageAdapter extends PagerAdapter
{
	final ViewPageAct activity;
	public List<View> views;

	public ViewPageAdapter(ViewPageAct paramViewPageAct, List<View> paramList)
	{
		this.activity = paramViewPageAct;
		this.views = paramList;
	}

	@Override
	public void destroyItem(View paramView, int paramInt, Object paramObject)
	{
	}

	@Override
	public void finishUpdate(View paramView)
	{
	}

	// Effectively endless paging; positions wrap around the page count
	@Override
	public int getCount()
	{
		// Integer.MAX_VALUE.
		return 2147483647;
	}

	@Override
	public int getItemPosition(Object paramObject)
	{
		// POSITION_NONE, so every page is rebuilt on each data change.
		return -2;
	}

	@Override
	public Object instantiateItem(View paramView, int paramInt) {
		ViewParent localParent = null;
		// With no pages null is returned; otherwise positions wrap, e.g. 3 pages and position 7
		// give view 1.
		if (this.activity.pageCount < 1)
			paramInt = -1;
		else
			paramInt %= this.activity.pageCount;
		View localView = null;
		if (paramInt >= 0) {
			localView = this.views.get(paramInt);
			ViewParent currentParent = localView.getParent();
			// A view can have only one parent, so it is detached from any current parent before
			// being added to the pager.
			if (currentParent != null)
				((ViewGroup)currentParent).removeViewInLayout(localView);
			else
				localParent = currentParent;
			if (localParent == null)
				((ViewPager)paramView).addView(localView);
		}
		return localView;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject)
	{
		// instantiateItem returns the page view itself, so identity is the match.
		return paramView == paramObject;
	}

	@Override
	public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View paramView)
	{
	}
}

package com.lx.launcher.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Keeps the title strip in step with the endlessly paged ViewPager.
 */
class ViewPageChangeListener implements ViewPager.OnPageChangeListener
{
	final ViewPageAct activity;

	ViewPageChangeListener(ViewPageAct paramViewPageAct)
	{
		this.activity = paramViewPageAct;
	}

	@Override
	public void onPageScrollStateChanged(int paramInt)
	{
		// 0 is SCROLL_STATE_IDLE; nothing happens until some page has been selected.
		if ((paramInt == 0) && (this.activity.selectedId != -1))
		{
			if (this.activity.currentPage > 0)
			{
				View localView1 = this.activity.titleLayout.getChildAt(this.activity.selectedId);
				// 8 is View.GONE; the selected title is shown again after the first page.
				if (localView1.getVisibility() == 8)
					localView1.setVisibility(View.VISIBLE);
			}
			// Scroll the title strip so the selected title comes into view
			View localView2 = this.activity.titleLayout.getChildAt(this.activity.selectedId);
			int[] arrayOfInt = new int[2];
			localView2.getLocationOnScreen(arrayOfInt);
			HorizontalScrollView localScrollView = this.activity.titleScrollView;
			int i = this.activity.titleScrollView.getScrollX();
			int j = arrayOfInt[0];
			// Target x is current scroll plus the title's screen x, minus padding. Example: scroll
			// 120, title at 200, padding 16 gives 304.
			int k = i + j;
			localScrollView.smoothScrollTo(k - this.activity.titleLayout.getPaddingLeft(), 0);
			// Redraws the strip 50 ms later, after the scroll has started.
			this.activity.titleLayout.postDelayed(new ViewPageInvalidateTask(this), 50L);
		}
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
	{
	}

	@Override
	public void onPageSelected(int paramInt) {
		// Positions wrap by page count: with 3 pages, position 7 selects page 1.
		if (this.activity.pageCount < 1)
			paramInt = -1;
		else
			paramInt %= this.activity.pageCount;
		if (paramInt >= 0) {
			// An unchanged page does not repeat onViewAdded.
			if (this.activity.selectedId == paramInt)
				return;
			this.activity.selectedId = paramInt;
			this.activity.onViewAdded(this.activity.pageViews.get(paramInt));
		}
	}
}

/*
 * Keeps the title strip in step with the pager. onPageSelected maps the raw pager position to a
 * page index modulo pageCount, records it as selectedId and passes the matching page view to
 * onViewAdded. When scrolling settles, the selected title is made visible past the first page, the
 * title strip scrolls toward it, and a redraw is posted 50 ms later.
 */
package com.lx.launcher.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;

class ViewPageChangeListener implements ViewPager.OnPageChangeListener
{
	final ViewPageAct activity;

	ViewPageChangeListener(ViewPageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Nothing happens until some page has been selected.
		if ((state == ViewPager.SCROLL_STATE_IDLE) && (this.activity.selectedId != -1))
		{
			if (this.activity.currentPage > 0)
			{
				View selectedTitle = this.activity.titleLayout.getChildAt(this.activity.selectedId);
				// The selected title is shown again after the first page.
				if (selectedTitle.getVisibility() == View.GONE)
					selectedTitle.setVisibility(View.VISIBLE);
			}
			// Scroll the title strip so the selected title comes into view
			View title = this.activity.titleLayout.getChildAt(this.activity.selectedId);
			int[] location = new int[2];
			title.getLocationOnScreen(location);
			HorizontalScrollView scrollView = this.activity.titleScrollView;
			// For example, with scrollX 100 and the title at screen x 300, the strip scrolls to
			// 400 minus the title layout's left padding.
			int scrollX = this.activity.titleScrollView.getScrollX();
			int titleX = location[0];
			int targetX = scrollX + titleX;
			scrollView.smoothScrollTo(targetX - this.activity.titleLayout.getPaddingLeft(), 0);
			// The invalidate is posted on titleLayout, so the redraw happens 50 ms after the
			// smooth scroll starts.
			this.activity.titleLayout.postDelayed(new ViewPageInvalidateTask(this), 50L);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position) {
		// A pageCount below 1 gives -1, so nothing is recorded.
		if (this.activity.pageCount < 1)
			position = -1;
		else
			position %= this.activity.pageCount;
		if (position >= 0) {
			// With 3 pages, raw positions 5 and 8 both map to 2, so selecting either one while 2
			// is current returns early and onViewAdded is not called again.
			if (this.activity.selectedId == position)
				return;
			this.activity.selectedId = position;
			this.activity.onViewAdded(this.activity.pageViews.get(position));
		}
	}
}

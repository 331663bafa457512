package com.lx.launcher.setting;

import android.view.View;

/**
 * Moves the pager forward one page.
 */
class ViewPageNextClickListener implements View.OnClickListener
{
	final ViewPageAct activity;

	ViewPageNextClickListener(ViewPageAct paramViewPageAct)
	{
		this.activity = paramViewPageAct;
	}

	@Override
	public void onClick(View paramView)
	{
		// Skipped with one page or less, or when selectedId equals the clicked view's id minus
		// one.
		if ((this.activity.pageViews.size() > 1) && (this.activity.selectedId != paramView.getId() - 1))
			this.activity.viewPager.setCurrentItem(this.activity.viewPager.getCurrentItem() + 1);
	}
}

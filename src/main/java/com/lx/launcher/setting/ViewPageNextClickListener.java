/*
 * Advances the pager by one raw position when there is more than one page and the clicked view's
 * id minus one differs from selectedId. For example, a view with id 3 does nothing while page 2 is
 * selected.
 */
package com.lx.launcher.setting;

import android.view.View;

class ViewPageNextClickListener implements View.OnClickListener
{
	final ViewPageAct activity;

	ViewPageNextClickListener(ViewPageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if ((this.activity.pageViews.size() > 1) && (this.activity.selectedId != view.getId() - 1))
			this.activity.viewPager.setCurrentItem(this.activity.viewPager.getCurrentItem() + 1);
	}
}

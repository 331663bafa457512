package com.lx.launcher.setting;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Slides the bottom container out of view or back in on each click.
 */
class ViewPageToggleClickListener
	implements View.OnClickListener
{
	final ViewPageAct activity;

	ViewPageToggleClickListener(ViewPageAct paramViewPageAct)
	{
		this.activity = paramViewPageAct;
	}

	@Override
	public void onClick(View paramView)
	{
		// An empty container leaves the visibility state unflipped.
		if (this.activity.bottomContainer.getChildCount() == 0)
			return;
		// Toggle between View.INVISIBLE (4) and View.VISIBLE (0)
		if (this.activity.pendingCount == 4)
			this.activity.pendingCount = 0;
		else
			this.activity.pendingCount = 4;
		if (this.activity.pendingCount == 4)
		{
			// 1 is Animation.RELATIVE_TO_SELF: slides down 35% of its own height and stays there.
			TranslateAnimation localTranslateAnimation3 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 0.35F);
			localTranslateAnimation3.setDuration(300L);
			localTranslateAnimation3.setFillAfter(true);
			this.activity.bottomContainer.startAnimation(localTranslateAnimation3);
		}
		else if (this.activity.pendingCount == 0)
		{
			try
			{
				// Shows the second child of each bottom item; the first failure stops the loop and
				// later items keep their visibility.
				for (int j = 0; j < this.activity.bottomLayout.getChildCount(); j++)
					((LinearLayout)this.activity.bottomLayout.getChildAt(j)).getChildAt(1).setVisibility(this.activity.pendingCount);
			}
			catch (Exception localException)
			{
			}
			// Slides up from 35% of its height back to rest.
			TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.35F, 1, 0.0F);
			localTranslateAnimation1.setDuration(300L);
			localTranslateAnimation1.setFillBefore(true);
			TranslateAnimation localTranslateAnimation2 = localTranslateAnimation1;
			this.activity.bottomContainer.startAnimation(localTranslateAnimation2);
		}
	}
}

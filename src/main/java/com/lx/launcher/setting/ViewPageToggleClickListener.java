/*
 * Toggles the bottom container between shown and lowered, with activity.pendingCount holding the
 * current View visibility constant. A click with an empty container is ignored. Going to INVISIBLE
 * slides the container down. Going to VISIBLE first shows the second child of every bottom-layout
 * row, then slides the container back up over 300 ms.
 */
package com.lx.launcher.setting;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

class ViewPageToggleClickListener
	implements View.OnClickListener
{
	final ViewPageAct activity;

	ViewPageToggleClickListener(ViewPageAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if (this.activity.bottomContainer.getChildCount() == 0)
			return;
		// Toggle between View.INVISIBLE and View.VISIBLE
		if (this.activity.pendingCount == View.INVISIBLE)
			this.activity.pendingCount = View.VISIBLE;
		else
			this.activity.pendingCount = View.INVISIBLE;
		if (this.activity.pendingCount == View.INVISIBLE)
		{
			// Slides down 35% of its own height and stays there.
			TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.35F);
			slideDown.setDuration(300L);
			// setFillAfter keeps the container drawn at the lowered position after the animation
			// ends instead of jumping back.
			slideDown.setFillAfter(true);
			this.activity.bottomContainer.startAnimation(slideDown);
		}
		else if (this.activity.pendingCount == View.VISIBLE)
		{
			// An exception, such as a row that isn't a LinearLayout or has fewer than two
			// children, ends the loop silently, and the slide-up still runs.
			try
			{
				for (int i = 0; i < this.activity.bottomLayout.getChildCount(); i++)
					((LinearLayout)this.activity.bottomLayout.getChildAt(i)).getChildAt(1).setVisibility(this.activity.pendingCount);
			}
			catch (Exception e)
			{
			}
			TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.35F, Animation.RELATIVE_TO_SELF, 0.0F);
			slideUp.setDuration(300L);
			// setFillBefore applies the starting offset of 35% down before the animation begins,
			// matching where the slide-down left the container.
			slideUp.setFillBefore(true);
			this.activity.bottomContainer.startAnimation(slideUp);
		}
	}
}

package com.lx.launcher.setting;

import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Applies new bottom layouts once the bottom animation finishes.
 */
class ViewPageAnimationListener
	implements Animation.AnimationListener
{
	final ViewPageAct activity;
	final LinearLayout[] layouts;

	ViewPageAnimationListener(ViewPageAct paramViewPageAct, LinearLayout[] paramArrayOfLinearLayout)
	{
		this.activity = paramViewPageAct;
		this.layouts = paramArrayOfLinearLayout;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation)
	{
		// Runs only at the end, so the swap is hidden behind the animation.
		this.activity.setBottomLayouts(this.layouts);
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation)
	{
	}

	@Override
	public void onAnimationStart(Animation paramAnimation)
	{
	}
}

/*
 * When an animation ends, passes the stored LinearLayout array to the activity's setBottomLayouts.
 * Start and repeat events are ignored.
 */
package com.lx.launcher.setting;

import android.view.animation.Animation;
import android.widget.LinearLayout;

class ViewPageAnimationListener
	implements Animation.AnimationListener
{
	final ViewPageAct activity;
	/**
	 * The array reference itself is kept, so element changes made before the animation ends are
	 * what setBottomLayouts receives.
	 */
	final LinearLayout[] layouts;

	ViewPageAnimationListener(ViewPageAct activity, LinearLayout[] layouts)
	{
		this.activity = activity;
		this.layouts = layouts;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		this.activity.setBottomLayouts(this.layouts);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}

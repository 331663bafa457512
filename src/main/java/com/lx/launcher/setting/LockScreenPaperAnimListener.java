/*
 * Chains two animations for the paper detail screen. When the animation it listens to ends, it
 * shows the page at the stored position and then starts the second animation on the stored view.
 * The page change therefore happens between the two motions.
 */
package com.lx.launcher.setting;

import android.view.View;
import android.view.animation.Animation;

class LockScreenPaperAnimListener implements Animation.AnimationListener {

	final LockScreenPaperDetailAct activity;
	final int position;
	final View view;
	final Animation animation;

	LockScreenPaperAnimListener(LockScreenPaperDetailAct activity, int position, View view, Animation animation) {
		this.activity = activity;
		this.position = position;
		this.view = view;
		this.animation = animation;
	}

	public void onAnimationEnd(Animation animation) {
		this.activity.showPage(this.position);
		this.view.startAnimation(this.animation);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}

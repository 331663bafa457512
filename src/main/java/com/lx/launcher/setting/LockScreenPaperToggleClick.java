/*
 * Tap handler for the paper detail screen that flips between showing and hiding the title bar,
 * name, size, download and apply controls. It also slides the confirm_bottom panel with a 300 ms
 * translate animation to match.
 */
package com.lx.launcher.setting;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lx.launcher.R;

class LockScreenPaperToggleClick implements View.OnClickListener {
	final LockScreenPaperDetailAct activity;

	LockScreenPaperToggleClick(LockScreenPaperDetailAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Any value other than INVISIBLE counts as shown, so a tap from any other state hides the
		// controls.
		if (activity.bottomVisibility == View.INVISIBLE) {
			activity.bottomVisibility = View.VISIBLE;
		} else {
			activity.bottomVisibility = View.INVISIBLE;
		}
		if (activity.bottomVisibility == View.INVISIBLE) {
			activity.titleBar.setVisibility(activity.bottomVisibility);
			activity.nameText.setVisibility(activity.bottomVisibility);
			activity.sizeText.setVisibility(activity.bottomVisibility);
			activity.downloadButton.setVisibility(activity.bottomVisibility);
			activity.applyButton.setVisibility(activity.bottomVisibility);
			// Slides the panel down by 40 percent of its own height, for example 40 px for a 100
			// px panel. fillAfter keeps it at that offset after the animation ends.
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.4f);
			animation.setDuration(300);
			animation.setFillAfter(true);
			activity.findViewById(R.id.confirm_bottom).startAnimation(animation);
			return;
		}
		if (activity.bottomVisibility == View.VISIBLE) {
			activity.titleBar.setVisibility(activity.bottomVisibility);
			activity.nameText.setVisibility(activity.bottomVisibility);
			activity.sizeText.setVisibility(activity.bottomVisibility);
			activity.downloadButton.setVisibility(activity.bottomVisibility);
			activity.applyButton.setVisibility(activity.bottomVisibility);
			// Slides the panel from that 40 percent offset back to its normal place. fillBefore
			// applies the start offset before the animation begins.
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.4f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(300);
			animation.setFillBefore(true);
			activity.findViewById(R.id.confirm_bottom).startAnimation(animation);
		}
	}
}

package com.lx.launcher.setting;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lx.launcher.R;

class LockScreenPaperToggleClick implements View.OnClickListener {
	final LockScreenPaperDetailAct activity;

	LockScreenPaperToggleClick(LockScreenPaperDetailAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.bottomVisibility == 4) {
			activity.bottomVisibility = 0;
		} else {
			activity.bottomVisibility = 4;
		}
		if (activity.bottomVisibility == 4) {
			activity.titleBar.setVisibility(activity.bottomVisibility);
			activity.nameText.setVisibility(activity.bottomVisibility);
			activity.sizeText.setVisibility(activity.bottomVisibility);
			activity.downloadButton.setVisibility(activity.bottomVisibility);
			activity.applyButton.setVisibility(activity.bottomVisibility);
			TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 0.4f);
			animation.setDuration(300);
			animation.setFillAfter(true);
			activity.findViewById(R.id.confirm_bottom).startAnimation(animation);
			return;
		}
		if (activity.bottomVisibility == 0) {
			activity.titleBar.setVisibility(activity.bottomVisibility);
			activity.nameText.setVisibility(activity.bottomVisibility);
			activity.sizeText.setVisibility(activity.bottomVisibility);
			activity.downloadButton.setVisibility(activity.bottomVisibility);
			activity.applyButton.setVisibility(activity.bottomVisibility);
			TranslateAnimation animation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.4f, 1, 0.0f);
			animation.setDuration(300);
			animation.setFillBefore(true);
			activity.findViewById(R.id.confirm_bottom).startAnimation(animation);
		}
	}
}

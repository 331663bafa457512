/*
 * Animation listener that hides one keyword TextView of a KeywordsFlow when its animation ends;
 * start and repeat events are ignored.
 */
package com.app.common.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class KeywordHideListener implements Animation.AnimationListener {
	final KeywordsFlow keywordsFlow;
	final TextView keywordView;

	KeywordHideListener(KeywordsFlow keywordsFlow, TextView keywordView) {
		this.keywordsFlow = keywordsFlow;
		this.keywordView = keywordView;
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Dropping the listener and clickability means the hidden view no longer reacts to taps.
		keywordView.setOnClickListener(null);
		keywordView.setClickable(false);
		keywordView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
}

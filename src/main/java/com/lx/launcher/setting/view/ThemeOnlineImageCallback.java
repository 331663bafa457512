/*
 * Receives the first image of a ThemeOnlineAdapter row. It records the theme bound to the holder
 * when built, so a late result for a row that now shows another theme is dropped; otherwise it
 * animates holder.image in and hands the bitmap to adapter.setImage.
 */
package com.lx.launcher.setting.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lx.launcher.async.LoadListener;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeOnlineImageCallback implements LoadListener {

	final ThemeOnlineAdapter adapter;
	final ThemeOnlineViewHolder holder;
	private final ThemeItem theme;

	ThemeOnlineImageCallback(ThemeOnlineAdapter adapter,
			ThemeOnlineViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
		this.theme = holder.theme;
	}

	@Override
	public void onProgress(int progress) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoaded(Bitmap bitmap) {
		// Above API 11, a 300 ms fade and scale-in; older versions only scale. The bitmap is set
		// even when it is null, unless the row now shows another theme.
		if (holder.theme != theme) {
			return;
		}
		// API levels are compared by number, so 11 itself takes the scale-only branch.
		if (Build.VERSION.SDK_INT > 11) {
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(holder.image, "alpha", 0f, 1f),
					ObjectAnimator.ofFloat(holder.image, "scaleX", 0.9f, 1f),
					ObjectAnimator.ofFloat(holder.image, "scaleY", 0.9f, 1f));
			animatorSet.setDuration(300).start();
		}else{
			final Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f);
			scaleAnimation.setDuration(300);
			holder.image.startAnimation(scaleAnimation);
		}
		// The bitmap is set after the animation starts; the view starts from 90 % size and, above
		// API 11, from alpha 0.
		adapter.setImage(holder.image, bitmap);
	}
}

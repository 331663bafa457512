/*
 * Delivers a loaded screenshot to one ThemeMainAdapter cell. The item bound to the holder is
 * recorded when the callback is built, and onLoaded drops null bitmaps and any bitmap that arrives
 * after the cell was rebound; otherwise it animates the screenshot in over 300 ms and then sets
 * the bitmap.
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

class ThemeMainImageCallback implements LoadListener {
	final ThemeMainAdapter adapter;
	final ThemeMainViewHolder holder;
	private final ThemeItem item;

	ThemeMainImageCallback(ThemeMainAdapter adapter, ThemeMainViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = holder.item;
	}

	@Override
	public void onProgress(int progress) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoaded(Bitmap bitmap) {
		// A cell reused for another theme is left alone.
		if (bitmap == null || holder.item != item) {
			return;
		}
		// HONEYCOMB is API 11, so the property animators run only on later versions; older ones
		// get the view scale animation alone, from 90 % to full size.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(ObjectAnimator.ofFloat(holder.screenshot,
					"alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(
					holder.screenshot, "scaleX", 0.9f, 1.0f), ObjectAnimator
					.ofFloat(holder.screenshot, "scaleY", 0.9f, 1.0f));
			animatorSet.setDuration(300).start();
		} else {
			final Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f,
					0.9f, 1.0f);
			scaleAnimation.setDuration(300);
			holder.screenshot.startAnimation(scaleAnimation);
		}
		holder.screenshot.setImageBitmap(bitmap);
	}
}

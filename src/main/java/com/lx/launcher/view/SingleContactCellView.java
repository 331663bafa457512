/*
 * Stacks a contact photo, loaded at 300 by 300 for the contact id, under a white name label, as
 * faces 0 and 1. show makes one face visible, posts hideTask for the other and plays a scale
 * animation; the tasks and animation listeners hold this view and drive the later turns. Detaching
 * removes pending show and flash posts.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.async.GalleryPathUtil;

/**
 * A tile for one contact that turns between the contact's photo (face 1) and name (face 2) every
 * few seconds, and can flash to draw the eye.
 */
public class SingleContactCellView extends FrameLayout {

	final Animation flipAnimation;
	final Animation flipBackAnimation;
	final SingleCellShowTask showTask = new SingleCellShowTask(this);
	final SingleCellHideTask hideTask = new SingleCellHideTask(this);
	final Runnable flashTask = new SingleCellTicker(this);
	int flashCount = 2;
	boolean flashing;
	private final View[] faces;

	public SingleContactCellView(Context context, long contactId, String name) {
		super(context);
		ImageView photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo.setImageBitmap(GalleryPathUtil.getInstance().loadBitmap(context, contactId, 300, 300));
		TextView label = new TextView(context);
		label.setText(name);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.BOTTOM | Gravity.START);
		faces = new View[] { photo, label };
		addView(photo);
		addView(label);
		CubeRootInterpolator interpolator = new CubeRootInterpolator(this);
		interpolator.mode = 1;
		// Both animations grow the tile's height from 0 to full around its centre over 400 ms with
		// the same interpolator; each gets its own listener instance.
		flipAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		flipBackAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		for (Animation animation : new Animation[] { flipAnimation, flipBackAnimation }) {
			animation.setDuration(400);
			animation.setInterpolator(interpolator);
			animation.setAnimationListener(new SingleCellAnimListener(this));
		}
		show(1);
	}

	/** Turns to face 1 (the photo) or 2 (the name); the listener turns back 3 s after. */
	void show(int position) {
		// Position 1 shows index 0, the photo, and queues index 1, the label, to be hidden; any
		// other position does the reverse. The hide is posted, so it runs after the current
		// message.
		int shown = position == 1 ? 0 : 1;
		faces[shown].setVisibility(View.VISIBLE);
		hideTask.index = 1 - shown;
		post(hideTask);
		startAnimation(position == 1 ? flipBackAnimation : flipAnimation);
	}

	void hide(int index) {
		faces[index].setVisibility(View.INVISIBLE);
	}

	/** Flashes twice, again every 16.5 s while flashing. */
	public void startFlash() {
		flashing = true;
		// Removing first keeps repeated calls from queueing a second flash chain.
		removeCallbacks(flashTask);
		post(flashTask);
	}

	void flash() {
		// Fades the photo to 30% alpha and back, 300 ms each way, 600 ms in all; the label is not
		// faded.
		Animation blink = new AlphaAnimation(1f, 0.3f);
		blink.setDuration(300);
		blink.setRepeatCount(1);
		blink.setRepeatMode(Animation.REVERSE);
		faces[0].startAnimation(blink);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(showTask);
		removeCallbacks(flashTask);
		super.onDetachedFromWindow();
	}
}

package com.lx.launcher.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.lx.launcher.views.CellView;

import java.util.Random;

/**
 * The wobble of the old desk's tiles while one is dragged: each tile shakes a few pixels in a
 * direction of its own, back and forth, until the drag ends or the tile itself is picked up.
 */
public class RandomTranslateAnimation extends Animation {

	private static final Random RANDOM = new Random();
	private final float dx;
	private final float dy;
	private View contentView;

	public RandomTranslateAnimation() {
		dx = RANDOM.nextInt(7) - 3;
		dy = RANDOM.nextInt(7) - 3;
		setDuration(150 + RANDOM.nextInt(100));
		setRepeatCount(INFINITE);
		setRepeatMode(REVERSE);
	}

	/** The tile that runs this animation; a tile that is being dragged stands still. */
	public void setContentView(View view) {
		contentView = view;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (contentView instanceof CellView && !((CellView) contentView).isAnimationing) {
			return;
		}
		t.getMatrix().setTranslate(dx * interpolatedTime, dy * interpolatedTime);
	}
}

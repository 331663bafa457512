/*
 * Turns elapsed uptime into an interpolated progress value. Timing starts at start(), or at the
 * first getCurrentValue() call after reset(). Each call divides elapsed milliseconds by the
 * duration, passes the result to the interpolator, and records whether the duration has passed for
 * isFinished().
 */
package com.lx.launcher.animation;

import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 该类主要用于获取动画过程中的某一个关于进度与时间的值
 */
public class ValueAnimation {

	static final int DURING_DEFAULT = 500;

	private int mDuringTime;

	private long mStartTime;

	private Interpolator mInterpolator;

	private boolean mFinish;

	public ValueAnimation(Interpolator interpolator) {
		this(interpolator, DURING_DEFAULT);
	}

	public ValueAnimation(Interpolator interpolator, int duringTime) {
		mInterpolator = interpolator;
		mDuringTime = duringTime;
	}

	protected void ensureInterpolator() {
		if (mInterpolator == null) {
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void start() {
		mStartTime = SystemClock.uptimeMillis();
	}

	public float getCurrentValue() {
		long curTime = SystemClock.uptimeMillis();
		if (mStartTime == -1) {
			mStartTime = curTime;
		}
		// For example, 250 ms into a 500 ms run gives an input of 0.5. The input is not capped, so
		// past the duration it goes above 1.
		float input = (float) (curTime - mStartTime) / mDuringTime;
		mFinish = input >= 1;
		return mInterpolator.getInterpolation(input);
	}

	public boolean isFinished() {
		return mFinish;
	}

	public void reset() {
		mStartTime = -1;
		mFinish = false;
	}
}

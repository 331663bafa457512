/*
 * Lays each child out one full desk width to the right of the one before and scrolls between them.
 * A move wider than three touch slops is taken from the children, unless LauncherAct.isSelected is
 * set, and from then on the finger drags the scroll directly. On release the desk moves one screen
 * if the finger travelled more than a quarter of the width, else it springs back. Both cases go
 * through snapToScreen, whose Scroller is stepped frame by frame in computeScroll.
 */
package com.lx.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The old desk's screens side by side, each as wide as the desk: the tiles (0) and the app list
 * (1). A sideways swipe or snapToScreen moves from one to the other.
 */
public class Workspace extends ViewGroup {

	private final Scroller mScroller;
	private final int mTouchSlop;
	private int mCurrentScreen;
	private float mDownX;
	private boolean mDragging;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	/** Scrolls to the given screen. */
	public void snapToScreen(int whichScreen) {
		// Clamping keeps out-of-range requests on the first or last screen, so a swipe past either
		// end only springs back.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurrentScreen = whichScreen;
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration is half the distance in milliseconds: a full 480-pixel screen takes 240 ms,
		// and a 60-pixel spring-back takes 30 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current x and asks for another frame until
		// computeScrollOffset reports the scroll finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// This is recomputed on every move, so the intercept can turn off again if the finger
			// returns within the slop before the children lose the gesture.
			mDragging = !com.lx.launcher.LauncherAct.isSelected && Math.abs(ev.getX() - mDownX) > mTouchSlop * 3;
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The finger offset is subtracted from the current screen's origin and clamped to the
			// first and last screens: on screen 0 of width 480, a 100-pixel move left gives
			// scrollX 100.
			scrollTo((int) Math.max(0, Math.min(mCurrentScreen * getWidth() - dx, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int next = mCurrentScreen;
			// With a width of 480, the finger must travel more than 120 pixels left to advance or
			// more than 120 right to go back.
			if (dx < -getWidth() / 4) {
				next++;
			} else if (dx > getWidth() / 4) {
				next--;
			}
			snapToScreen(next);
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-aligns the scroll after every layout, so a width change leaves the current screen
		// exactly in view.
		scrollTo(mCurrentScreen * width, 0);
	}
}

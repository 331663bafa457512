package com.lx.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that a finger does not scroll: the pager beside it scrolls it by code.
 * Message 0 to its handler plays scrollAnimation on scrollTarget.
 */
public class UnHorizontalScrollView extends HorizontalScrollView {

	Animation scrollAnimation;
	Animation scrollBackAnimation;
	View scrollTarget;
	final UnHorizontalScrollHandler handler = new UnHorizontalScrollHandler(this);

	public UnHorizontalScrollView(Context context) {
		super(context);
	}

	public UnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

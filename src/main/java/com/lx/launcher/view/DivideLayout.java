/*
 * Measures each child as an itemWidth square and lays the children out in one row, splitting the
 * leftover width into count + 1 equal gaps.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of square items, each itemWidth wide, with the free width divided into equal gaps
 * before, between and after them.
 */
public class DivideLayout extends ViewGroup {

	private int itemWidth;

	public DivideLayout(Context context) {
		super(context);
	}

	public void setItemWidth(int width) {
		itemWidth = width;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int spec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		// Width follows the parent's spec size; height is one item plus the vertical padding.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				itemWidth + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Example: 400 px wide with three items of 100 gives a gap of 25 and lefts of 25, 150 and
		// 275. Horizontal padding is not subtracted.
		int gap = (r - l - count * itemWidth) / (count + 1);
		int left = gap;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + itemWidth, getPaddingTop() + itemWidth);
			left += itemWidth + gap;
		}
	}
}

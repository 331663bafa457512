/*
 * Sizes an image view so its height is a fixed percentage of its width. The constructor reads that
 * percentage from the widthHeightRatio attribute. onMeasure then turns the width offered by the
 * parent into exact width and height specs before ImageView measures.
 */
package com.lansavik.module.ringstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lansavik.module.appstore.R;

public class SquareImageView extends ImageView {
	private int ratio;

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SquareTextView, defStyle, 0);
		ratio = a.getInt(R.styleable.SquareTextView_widthHeightRatio, 100);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// Width 300 with ratio 50 gives 300 * 50 / 100 = 150; the default of 100 keeps the view
		// square.
		int childHeightSize = childWidthSize * ratio / 100;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * Builds a numeric keypad and positions its keys in a three-column, four-row grid. addKeys must
 * run first: it sets the spacing and adds the keys in the order 1–9, blank, 0, delete, and that
 * order alone decides each key's cell. onMeasure gives every child the same size and computes
 * topOffset, which onLayout reads to place the rows. Touches stay inside the keypad: ancestors are
 * told not to intercept, and the container consumes its own events.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;

public class KeyboardLayout extends ViewGroup {

	/**
	 * 列间距
	 */
	private int columnSpacing;
	/**
	 * 行间距
	 */
	private int rowSpacing;
	/**
	 * 距离顶部的偏移量
	 */
	private int topOffset;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 创建一个含有指定text，id，背景，onclick的TextView，并且将其addViewInLayout
	 * 
	 * @param context
	 * @param text
	 * @param keyId
	 * @param bg
	 * @param onClickListener
	 */
	@SuppressWarnings("deprecation")
	private View createKeyView(Context context, String text, int keyId,
			Drawable bg, OnClickListener onClickListener) {
		TextView view = new TextView(context);
		// addViewInLayout adds the child without requesting a new layout pass, unlike addView.
		addViewInLayout(view, -1, generateDefaultLayoutParams());
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(bg);
		view.setOnClickListener(onClickListener);
		view.setTextSize(21);
		view.setText(text);
		// A negative keyId leaves the view with no id; the blank key relies on this.
		if (keyId >= 0) {
			view.setId(keyId);
		}
		return view;
	}

	/**
	 * 将数字键盘放置在布局容器中
	 * 
	 * @param context
	 * @param onClickListener
	 * @param combine
	 */
	public void addKeys(Context context, OnClickListener onClickListener,
			int combine) {
		// The spacing is only set here, so measuring before addKeys runs uses zero gaps. Columns
		// and rows use the same gap.
		rowSpacing = (int) ViewHelper.getDimension(context, 5);
		columnSpacing = rowSpacing;

		ColorFillDrawable normalFill = new ColorFillDrawable(-14737633);
		// The normal-state fill is fixed for every key; combine sets only the pressed color.
		ColorFillDrawable pressedFill = new ColorFillDrawable(combine);
		// Each key gets its own StateListDrawable, though both fills are shared. Digit keys use
		// their digit as their id.
		for (int index = 1; index <= 9; index++) {
			StateListDrawable keyBackground = ViewHelper
					.getDrawable(pressedFill, normalFill);
			createKeyView(context, "" + index, index, keyBackground, onClickListener);
		}

		// The blank key takes cell 9, the bottom-left corner.
		createKeyView(context, "", -1,
				ViewHelper.getDrawable(pressedFill, normalFill),
				onClickListener);

		StateListDrawable zeroBackground = ViewHelper
				.getDrawable(pressedFill, normalFill);
		createKeyView(context, "" + 0, 0, zeroBackground, onClickListener);

		StateListDrawable deleteBackground = ViewHelper.getDrawable(pressedFill,
				normalFill);
		ImageButton delBtn = new ImageButton(context);
		delBtn.setImageResource(R.drawable.lock_del_01);
		delBtn.setBackgroundDrawable(deleteBackground);
		delBtn.setOnClickListener(onClickListener);
		delBtn.setId(R.id.btn_del);
		addViewInLayout(delBtn, -1, generateDefaultLayoutParams());
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null && p instanceof ViewGroup.LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// This stops a scrolling parent from taking over a press that starts on the keypad.
		requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		int left = 0;
		int childCount = getChildCount();
		int rowTop = topOffset;
		// 1,2,3,4,5,6,7,8,9,(空白),0,(删除按钮)
		for (int index = 0; index < childCount; index++) {
			// Every third child starts a new row at the left padding. The row index is index/3, so
			// child 10 (the zero key) lands in row 3, column 1.
			if (index % 3 == 0) {
				left = getPaddingLeft();
			}
			View child = getChildAt(index);
			int childMeasuredWidth = child.getMeasuredWidth();
			int childMeasuredHeight = child.getMeasuredHeight();
			int rowIndex = index / 3;
			// Each row's top is computed from this child's own height, which is correct because
			// onMeasure gives every child the same height.
			rowTop = topOffset + rowIndex
					* (childMeasuredHeight + rowSpacing);
			child.layout(left, rowTop, left + childMeasuredWidth, rowTop
					+ childMeasuredHeight);
			left += childMeasuredWidth + columnSpacing;
		}
	}

	/**
	 * 测量布局容器的所有child的宽高，并且重新设置child的宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int resolveSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 330 with a gap of 10 and no padding gives (330-20)/3 = 103.33, so
		// each key is 103 by 51.
		float perWidth = (resolveSizeWidth - 2 * columnSpacing
				- getPaddingLeft() - getPaddingRight()) / 3.0f;
		int itemWidth = (int) (perWidth + 0.5f);//由于int转型会丢失小数点，所以加上0.5之后，就可以四舍五入
		int itemHeight = itemWidth / 2;
		View child;
		// 逆序测量所有子视图
		for (int index = getChildCount() - 1; index >= 0; index--) {
			child = getChildAt(index);
			child.measure(MeasureSpec.makeMeasureSpec(itemWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					itemHeight, MeasureSpec.EXACTLY));
		}
		int measureSize = resolveSize(resolveSizeWidth, widthMeasureSpec);// 获取整个键盘的宽
		int padding = getPaddingTop() + getPaddingBottom();
		// With those numbers the grid needs 4*51 + 3*10 = 234 pixels, plus the vertical padding.
		int childHight = 4 * itemHeight + 3 * rowSpacing + padding;//键盘一共由4行3列布局
		int measuredHeight = resolveSize(childHight, heightMeasureSpec);//获取整个键盘的高
		setMeasuredDimension(measureSize, measuredHeight);
		// Any extra height goes above the grid, so the keys sit against the bottom padding. If the
		// height is too small, the offset is clamped to 0.
		topOffset = getMeasuredHeight() - getPaddingBottom() - 4 * itemHeight
				- 3 * rowSpacing;//设置顶部偏移值
		topOffset = Math.max(topOffset, 0);//顶部偏移值不小于0
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the container itself, including touches
		// in the gaps between keys.
		return true;
	}
}

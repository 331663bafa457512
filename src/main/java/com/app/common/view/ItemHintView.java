package com.app.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row: an icon on the left, a title over a smaller subtitle, and an icon on the right.
 */
public class ItemHintView extends LinearLayout {

	public final ImageView leftIconView;
	public final TextView titleView;
	public final TextView subtitleView;
	public final ImageView rightIconView;

	public ItemHintView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(8, 8, 8, 8);

		leftIconView = new ImageView(context);
		addView(leftIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(8, 0, 8, 0);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		subtitleView = new TextView(context);
		subtitleView.setTextSize(12);
		texts.addView(titleView);
		texts.addView(subtitleView);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		rightIconView = new ImageView(context);
		addView(rightIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** The row to fill: convertView when it is one, else a new row. */
	public static ItemHintView obtain(Context context, View convertView) {
		if (convertView instanceof ItemHintView) {
			return (ItemHintView) convertView;
		}
		return new ItemHintView(context);
	}
}

package com.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * A row of menu items; a tap on one is handed to onItemClickListener with the item's position.
 */
public class MenuBar extends LinearLayout {

	public AdapterView.OnItemClickListener onItemClickListener;

	public MenuBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addItem(View item) {
		item.setOnClickListener(new MenuItemClickListener(this));
		addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Marks the item at index as the current one. */
	public void setDefaultView(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public int getItemPosition(View item) {
		return indexOfChild(item);
	}

	public int getVisibleChildCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}
}

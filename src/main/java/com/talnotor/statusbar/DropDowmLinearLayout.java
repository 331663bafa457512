package com.talnotor.statusbar;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A drop-down choice: collapsed it shows only the selected item; a click on it opens the list,
 * a click on an item of the open list selects that item and collapses it again. Each item's view
 * id is the id given for it (a string resource id where no labels are given).
 */
public class DropDowmLinearLayout extends LinearLayout {

	private static final int SELECTED_COLOR = 0xFF31B2E7;
	private static final int TEXT_COLOR = 0xFF535353;

	/** The scroll view holding this layout, found when the list first opens. */
	ScrollView scrollView;

	private final ScrollRunnable scrollRunnable = new ScrollRunnable(this);

	private int selectedIndex;

	private boolean collapsed = true;

	private int marginLeft = 0, marginTop = 4, marginRight = 0, marginBottom = 4;

	public DropDowmLinearLayout(Context context) {
		this(context, null);
	}

	public DropDowmLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setItemMargins(int left, int top, int right, int bottom) {
		marginLeft = left;
		marginTop = top;
		marginRight = right;
		marginBottom = bottom;
	}

	/** One item per string resource id, labelled with that string. */
	public void setItems(int[] textIds, View.OnClickListener listener) {
		String[] labels = new String[textIds.length];
		for (int i = 0; i < textIds.length; i++) {
			labels[i] = getContext().getString(textIds[i]);
		}
		setItems(textIds, labels, listener);
	}

	public void setItems(int[] ids, String[] labels, View.OnClickListener listener) {
		removeAllViews();
		for (int i = 0; i < ids.length; i++) {
			TextView item = new TextView(getContext());
			item.setId(ids[i]);
			item.setText(labels[i]);
			item.setTextSize(16);
			item.setPadding(12, 12, 12, 12);
			item.setOnClickListener(listener);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			addView(item, lp);
		}
		select(0, false);
	}

	/** Selects the item at index and collapses the list; animate fades the change. */
	public void select(int index, boolean animate) {
		setLayoutTransition(animate ? new LayoutTransition() : null);
		if (index >= 0 && index < getChildCount()) {
			selectedIndex = index;
		}
		collapsed = true;
		refresh();
	}

	/**
	 * Handles a click on the item with the given id: an open list selects it and collapses, a
	 * collapsed one opens.
	 */
	public void select(int id) {
		setLayoutTransition(new LayoutTransition());
		if (collapsed) {
			collapsed = false;
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getId() == id) {
					selectedIndex = i;
				}
			}
			collapsed = true;
		}
		refresh();
		if (!collapsed) {
			scrollIntoView();
		}
	}

	/** True when the list is closed, that is after a click that chose an item. */
	public boolean isCollapsed() {
		return collapsed;
	}

	public int getSelectedChildID() {
		View child = getChildAt(selectedIndex);
		return child == null ? View.NO_ID : child.getId();
	}

	private void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(collapsed && i != selectedIndex ? View.GONE : View.VISIBLE);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == selectedIndex ? SELECTED_COLOR : TEXT_COLOR);
			}
		}
	}

	private void scrollIntoView() {
		if (scrollView == null) {
			ViewParent parent = getParent();
			while (parent != null && !(parent instanceof ScrollView)) {
				parent = parent.getParent();
			}
			scrollView = (ScrollView) parent;
		}
		if (scrollView != null) {
			int top = 0;
			View view = this;
			while (view != null && view != scrollView) {
				top += view.getTop();
				view = view.getParent() instanceof View ? (View) view.getParent() : null;
			}
			scrollRunnable.setScrollY(top);
			post(scrollRunnable);
		}
	}
}

package com.lx.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The old desk's app list, with the letter of the topmost app pinned over it: the adapter tells
 * for a row whether its letter is shown, and fills the header for it.
 */
public class AppListview extends ListView {

	/** What the adapter tells the list about its rows' letters. */
	public interface PinnedHeaderHelper {
		/** 0: no header, -1: past the end, 1: the header stands, 2: the next row starts a new letter. */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;

	public AppListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The pinned header, or null for none. */
	public void setHeaderView(View view) {
		mHeaderView = view;
		mHeaderVisible = false;
		requestLayout();
	}

	/** Shows the header for the row at the top of the list. */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		if (mHeaderView == null || !(adapter instanceof PinnedHeaderHelper)) {
			return;
		}
		PinnedHeaderHelper helper = (PinnedHeaderHelper) adapter;
		int state = helper.getPinnedHeaderState(position);
		mHeaderVisible = state > 0;
		if (mHeaderVisible) {
			helper.configurePinnedHeader(mHeaderView, position, 255);
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}

package com.app.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.lx.launcher.R;

/**
 * Stands in a list while it has no rows: it tells that rows are loading, that loading failed or
 * that there are none.
 */
public class EmptyView extends TextView {

	public EmptyView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setOnClickListener(new EmptyViewRetryListener(this));
		setState(ViewState.LOADING);
	}

	public void setState(ViewState state) {
		if (state == ViewState.LOADING) {
			setText(R.string.loading_text);
		} else if (state == ViewState.ERROR) {
			setText(R.string.list_load_failed);
		} else {
			setText(R.string.list_empty);
		}
	}
}

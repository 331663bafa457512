/*
 * Click listener that puts its EmptyView into ViewState.ERROR each time the clicked view is
 * tapped.
 */
package com.app.common.view;

import android.view.View;

class EmptyViewRetryListener implements View.OnClickListener {
	final EmptyView emptyView;

	EmptyViewRetryListener(EmptyView emptyView) {
		this.emptyView = emptyView;
	}

	@Override
	public void onClick(View view) {
		emptyView.setState(ViewState.ERROR);
	}
}

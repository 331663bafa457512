package com.app.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.adapter.CachedAdapter;
import com.lx.launcher.R;

/**
 * A list that loads page by page: a header while cached rows are refreshed, a footer telling
 * whether more rows are loading or none are left, and an EmptyView while it has no rows.
 */
public class ListViewLM extends ListView {

	/** The line over the rows while they are refreshed from the server. */
	public static class RefreshHeader extends TextView {
		public RefreshHeader(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setText(R.string.loading_text);
			hide();
		}

		public void show() {
			setVisibility(View.VISIBLE);
		}

		public void hide() {
			setVisibility(View.GONE);
		}
	}

	public final RefreshHeader refreshHeader;
	private final TextView footer;
	private final EmptyView emptyView;
	private CachedAdapter adapter;
	private boolean bindingTask;

	public ListViewLM(Context context) {
		super(context);
		refreshHeader = new RefreshHeader(context);
		addHeaderView(refreshHeader, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		emptyView = new EmptyView(context);
		addFooterView(emptyView, null, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter instanceof CachedAdapter ? (CachedAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	/** The list's own adapter, or null before one is set. */
	public CachedAdapter getGyAdapter() {
		return adapter;
	}

	/** Whether a load task is binding rows now; no other load starts meanwhile. */
	public boolean isBindingTask() {
		return bindingTask;
	}

	public void setBindingTask(boolean binding) {
		bindingTask = binding;
	}

	/** The EmptyView shows the state while the list has no rows. */
	public void setState(ViewState state) {
		emptyView.setState(state);
		emptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	public void showLoadMore() {
		footer.setText(R.string.loading_text);
		footer.setVisibility(View.VISIBLE);
	}

	public void showNoMore() {
		footer.setText(R.string.no_more_content);
		footer.setVisibility(View.VISIBLE);
	}
}

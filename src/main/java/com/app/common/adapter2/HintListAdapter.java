/*
 * Binds parallel arrays of icons, titles and subtitles to rows built from ItemHintView, with one
 * row per title. Parts that are the same for every row, or hidden, are set only when a row view is
 * first created. Per-row icons and text are set on every getView call, so recycled views show the
 * current row's values.
 */
package com.app.common.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.common.view.ItemHintView;

public class HintListAdapter extends BaseAdapter {

	protected int[] leftIcons;
	protected String[] titles;
	protected String[] subtitles;
	protected int[] rightIcons;
	protected Context context;

	public HintListAdapter(Context context, int[] leftIcons, String[] titles, String[] subtitles, int[] rightIcons) {
		this.leftIcons = leftIcons;
		this.titles = titles;
		this.subtitles = subtitles;
		this.rightIcons = rightIcons;
		this.context = context;
	}

	@Override
	public int getCount() {
		// titles must be non-null, since its length sets the row count; any per-row array must be
		// at least that long.
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHintView iv = ItemHintView.obtain(context, convertView);
		if (convertView == null) {
			if (leftIcons == null) {
				iv.leftIconView.setVisibility(View.GONE);
			} else if (1 == leftIcons.length) {
				iv.leftIconView.setImageResource(leftIcons[0]);
			} else {
				iv.leftIconView.setVisibility(View.VISIBLE);
			}
			if (rightIcons == null) {
				iv.rightIconView.setVisibility(View.GONE);
			} else if (1 == rightIcons.length) {
				iv.rightIconView.setImageResource(rightIcons[0]);
			} else {
				iv.rightIconView.setVisibility(View.VISIBLE);
			}
			if (subtitles == null) {
				iv.subtitleView.setVisibility(View.GONE);
			}
		}
		if (leftIcons != null && 1 < leftIcons.length) {
			iv.leftIconView.setImageResource(leftIcons[position]);
		}
		iv.titleView.setText(titles[position]);
		if (subtitles != null) {
			iv.subtitleView.setText(subtitles[position]);
		}
		if (rightIcons != null && 1 < rightIcons.length) {
			iv.rightIconView.setImageResource(rightIcons[position]);
		}
		return iv;
	}
}

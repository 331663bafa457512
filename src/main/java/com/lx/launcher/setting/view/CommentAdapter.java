/*
 * Lists the detail view's replyItems as rows of two text views: a header line with nick, time and
 * stars, and the comment text below. Rows are built once and reused through convertView.
 */
package com.lx.launcher.setting.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.bean.CommentItem;

/**
 * The theme's comments: each row shows who wrote it, when, the stars given and the text.
 */
class CommentAdapter extends BaseAdapter {
	final ThemeDetailView2 view;

	CommentAdapter(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before comments arrive.
		return view.replyItems == null ? 0 : view.replyItems.size();
	}

	@Override
	public CommentItem getItem(int position) {
		return view.replyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows are assumed to be rows built here, holding the two text views in order.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(view.themeAct);
			row.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < 2; i++) {
				TextView text = new TextView(view.themeAct);
				text.setTextColor(view.themeAct.textColor);
				row.addView(text);
			}
		}
		CommentItem item = getItem(position);
		StringBuilder stars = new StringBuilder();
		// One star character for each point, e.g. 3 gives "★★★"; 0 or less gives none.
		for (int i = 0; i < item.star; i++) {
			stars.append('\u2605');
		}
		((TextView) row.getChildAt(0)).setText(item.nick + "  " + item.writeTime + "  " + stars);
		((TextView) row.getChildAt(1)).setText(item.content);
		return row;
	}
}

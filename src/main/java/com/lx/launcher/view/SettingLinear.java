/*
 * Builds a vertical row of a 16 sp title over a summary in the default style, padded 12 dp on each
 * side, 24 px at density 2. Both setters share one helper that always sets the text but keeps the
 * current size for any size of zero or less, and keeps the colour for 0, so fully transparent
 * black cannot be set.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: a title over a summary. A size or colour of 0 keeps the default. */
public class SettingLinear extends LinearLayout {

	private final TextView title;
	private final TextView summary;

	public SettingLinear(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextSize(16);
		summary = new TextView(context);
		addView(title);
		addView(summary);
	}

	public void setTitle(String text, float size, int color) {
		set(title, text, size, color);
	}

	public void setSummary(String text, float size, int color) {
		set(summary, text, size, color);
	}

	private static void set(TextView view, String text, float size, int color) {
		view.setText(text);
		if (size > 0) {
			view.setTextSize(size);
		}
		if (color != 0) {
			view.setTextColor(color);
		}
	}
}

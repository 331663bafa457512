/*
 * Fills a colour grid from a list of ColorItem, each cell a vertical layout with a square
 * ColorPanelView swatch over a one-line name. Cells are built once at the grid's column width and
 * then reused, with only the colour and name changing per position.
 */
package com.lx.launcher.setting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.colorpick.ColorPanelView;
import com.lx.launcher.setting.model.ColorItem;

import java.util.ArrayList;

/**
 * The grid of more colours: a square swatch per colour with its name below, the name white on
 * the dark page themes (nonzero) and black on the light one.
 */
public class ColorGridAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<ColorItem> colors;
	private final int textColor;

	public ColorGridAdapter(Context context, ArrayList<ColorItem> colors, int pageTheme) {
		this.context = context;
		this.colors = colors;
		// Any nonzero theme gives white text; only 0 gives black.
		this.textColor = pageTheme != 0 ? Color.WHITE : Color.BLACK;
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			// The side is read from the grid's column width, so this adapter only works under a
			// GridView; the swatch uses it for both width and height, which keeps it square.
			int side = ((GridView) parent).getColumnWidth();
			item.addView(new ColorPanelView(context), new LinearLayout.LayoutParams(side, side));
			TextView name = new TextView(context);
			name.setTextColor(textColor);
			name.setSingleLine();
			item.addView(name);
			item.setLayoutParams(new AbsListView.LayoutParams(side, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		// Children are found by index, 0 the swatch and 1 the name, in the order they were added
		// above.
		ColorItem color = colors.get(position);
		((ColorPanelView) item.getChildAt(0)).setColor(color.getColor());
		((TextView) item.getChildAt(1)).setText(color.getName());
		return item;
	}
}

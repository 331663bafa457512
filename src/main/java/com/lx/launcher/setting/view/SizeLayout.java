package com.lx.launcher.setting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One choice of the tile size grid: a tile of rows x columns cells, labelled "columns x rows".
 */
public class SizeLayout extends FrameLayout {

	private final TextView label;

	private int rows = 1;

	private int columns = 1;

	public SizeLayout(Context context) {
		this(context, null);
	}

	public SizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCellSize(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		label.setText(columns + "x" + rows);
	}

	/** The size packed as rows in the high 16 bits and columns in the low 16 bits. */
	public int getSize() {
		return (rows << 16) | columns;
	}
}

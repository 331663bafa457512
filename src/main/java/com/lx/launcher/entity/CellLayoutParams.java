package com.lx.launcher.entity;

import android.view.ViewGroup;

/** A tile's place on the old desk: its cell and span, and the pixel position the grid gave it. */
public class CellLayoutParams extends ViewGroup.LayoutParams {
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	public int x;
	public int y;

	public CellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
		super(0, 0);
		this.cellX = cellX;
		this.cellY = cellY;
		this.spanX = spanX;
		this.spanY = spanY;
	}
}

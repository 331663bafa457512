package com.lx.launcher.entity;

import android.view.View;

/** A place on the old desk's grid: the tile there (null when empty), its cell and span, and the touch. */
public class CellInfo {
	public View cell;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	/** Where the touch went down, in the grid's pixels. */
	public int clickX;
	public int clickY;
	/** True when the touched place is inside the grid. */
	public boolean valid;
}

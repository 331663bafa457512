package com.lx.launcher.control;

import android.graphics.Point;
import android.view.View;

import com.lx.launcher.views.CellView;

/**
 * Operations a cell container gives to drag handling: scrolling toward the top or bottom by a
 * length, placing a dropped cell, deleting a cell and resizing one.
 */
public interface DragScroller {
	public void scrollTop(int mMinLen);

	public void scrollBottom(int mMinLen);

	public Point onDragUp(View view, CellView cellView, int left, int top, int cellWidth, int cellHeight);

	public void onDelCell(CellView cellView);

	public void onCellSizeChange(CellView cellView, int left, int top, int countX, int countY);
}

package com.lx.launcher.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lx.launcher.LauncherAct;
import com.lx.launcher.animation.RandomTranslateAnimation;
import com.lx.launcher.control.DragScroller;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.entity.CellLayoutParams;
import com.lx.launcher.util.Share;

/**
 * The old desk's grid: four columns of square cells, as many rows as the tiles take. Each tile
 * keeps its cell and span in CellLayoutParams. A touch leaves a CellInfo of the touched place as
 * this view's tag, for the desk's click and long-click handlers; a dragged tile is dropped with
 * actionUp.
 */
public class CellLayout extends ViewGroup implements DragScroller {

	private static final int COLUMNS = 4;

	/** The rows the tiles take. */
	public static int mLongMax;

	private final CellInfo mCellInfo = new CellInfo();

	/** True while the tiles are being arranged (DragController's drag). */
	private boolean mEditMode;

	public CellLayout(Context context) {
		super(context);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds a tile at its given cell, or at the first free place that fits it. */
	public void addView(CellView view) {
		CellInfo span = view.getCellInfo();
		int x = view.getmCellX();
		int y = view.getmCellY();
		if (x < 0 || y < 0 || x + span.spanX > COLUMNS || !isVacant(x, y, span.spanX, span.spanY, null)) {
			int[] cell = findVacant(span.spanX, span.spanY);
			x = cell[0];
			y = cell[1];
		}
		place(view, x, y, span);
	}

	/** Adds a tile at the start of a new row under all the others. */
	public void addViewBottom(CellView view) {
		place(view, 0, rows(), view.getCellInfo());
	}

	private void place(CellView view, int x, int y, CellInfo span) {
		view.setmCellX(x);
		view.setmCellY(y);
		super.addView(view, new CellLayoutParams(x, y, span.spanX, span.spanY));
		mLongMax = Math.max(mLongMax, y + span.spanY);
	}

	private int rows() {
		int rows = 0;
		for (int i = 0; i < getChildCount(); i++) {
			CellLayoutParams lp = (CellLayoutParams) getChildAt(i).getLayoutParams();
			rows = Math.max(rows, lp.cellY + lp.spanY);
		}
		return rows;
	}

	private boolean isVacant(int x, int y, int spanX, int spanY, View ignore) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			if (child != ignore && x < lp.cellX + lp.spanX && lp.cellX < x + spanX
					&& y < lp.cellY + lp.spanY && lp.cellY < y + spanY) {
				return false;
			}
		}
		return true;
	}

	private int[] findVacant(int spanX, int spanY) {
		for (int y = 0;; y++) {
			for (int x = 0; x + spanX <= COLUMNS; x++) {
				if (isVacant(x, y, spanX, spanY, null)) {
					return new int[] { x, y };
				}
			}
		}
	}

	private View childAt(int cellX, int cellY) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			if (cellX >= lp.cellX && cellX < lp.cellX + lp.spanX && cellY >= lp.cellY && cellY < lp.cellY + lp.spanY) {
				return child;
			}
		}
		return null;
	}

	/** The tile at an index of the grid, or null when it has fewer tiles. */
	public CellView getCell(int index) {
		return index < getChildCount() ? (CellView) getChildAt(index) : null;
	}

	/** The tiles of a screen; the desk has one grid, screen 0. */
	public java.util.List<CellView> getCellViews(int screen) {
		java.util.List<CellView> views = new java.util.ArrayList<CellView>();
		for (int i = 0; screen == 0 && i < getChildCount(); i++) {
			views.add((CellView) getChildAt(i));
		}
		return views;
	}

	/** Removes the rows that no tile takes, moving the tiles below them up. */
	public void cleanVacantLine() {
		for (int row = rows() - 1; row >= 0; row--) {
			boolean empty = true;
			for (int x = 0; x < COLUMNS && empty; x++) {
				empty = childAt(x, row) == null;
			}
			if (empty) {
				for (int i = 0; i < getChildCount(); i++) {
					CellView child = (CellView) getChildAt(i);
					CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
					if (lp.cellY > row) {
						lp.cellY--;
						child.setmCellY(lp.cellY);
					}
				}
			}
		}
		mLongMax = rows();
		requestLayout();
	}

	/** Starts or stops the wobble of the tiles while one is dragged. */
	public void animationing(boolean start) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (start) {
				child.startAnimation(new RandomTranslateAnimation());
			} else {
				child.clearAnimation();
			}
		}
	}

	/**
	 * Drops the dragged tile with its top left on the cell under (x, y), given in the scroll view
	 * around this grid. True when the tile moved there, false when the place is taken.
	 */
	public boolean actionUp(int x, int y) {
		if (LauncherAct.mDragView == null || LauncherAct.mDragView.getmCellInfo() == null) {
			return false;
		}
		return moveTo((CellView) LauncherAct.mDragView.getmCellInfo().cell, x, y + ((View) getParent()).getScrollY()) != null;
	}

	/** Moves a tile with its top left to the cell under (x, y) of this grid; the cell, or null when taken. */
	private Point moveTo(CellView cell, int x, int y) {
		CellLayoutParams lp = (CellLayoutParams) cell.getLayoutParams();
		int size = cellSize();
		int cellX = Math.max(0, Math.min(COLUMNS - lp.spanX, (x - Share.padding) / size));
		int cellY = Math.max(0, (y - Share.padding) / size);
		if (!isVacant(cellX, cellY, lp.spanX, lp.spanY, cell)) {
			return null;
		}
		lp.cellX = cellX;
		lp.cellY = cellY;
		cell.setmCellX(cellX);
		cell.setmCellY(cellY);
		cleanVacantLine();
		return new Point(cellX, cellY);
	}

	/** Hands a long press on the grid to its long-click listener, the desk. */
	public boolean performLongPress() {
		return performLongClick();
	}

	/** Public, so that a long press checked later can tell whether the grid was attached again. */
	@Override
	public int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	public boolean isEditMode() {
		return mEditMode;
	}

	public void setEditMode(boolean editMode) {
		mEditMode = editMode;
		animationing(editMode);
	}

	/** Sets a tile's pixel size from its span. */
	public void computeCellSize(CellLayoutParams lp) {
		int size = cellSize();
		lp.width = lp.spanX * size - Share.gap;
		lp.height = lp.spanY * size - Share.gap;
	}

	/** The rows the tiles take. */
	public int getVerticalColum() {
		return rows();
	}

	@Override
	public void scrollTop(int len) {
		((View) getParent()).scrollBy(0, -len);
	}

	@Override
	public void scrollBottom(int len) {
		((View) getParent()).scrollBy(0, len);
	}

	/** Drops a dragged tile where its image was let go (left, top in the scrolled grid's window). */
	@Override
	public Point onDragUp(View view, CellView cellView, int left, int top, int spanX, int spanY) {
		return moveTo(cellView, left, top + ((View) getParent()).getScrollY());
	}

	@Override
	public void onDelCell(CellView cellView) {
		removeView(cellView);
		cleanVacantLine();
	}

	/** A tile got a new span: it stays unless it now covers another, then it goes to a free place. */
	@Override
	public void onCellSizeChange(CellView cellView, int left, int top, int countX, int countY) {
		CellLayoutParams lp = (CellLayoutParams) cellView.getLayoutParams();
		if (lp.cellX + lp.spanX > COLUMNS || !isVacant(lp.cellX, lp.cellY, lp.spanX, lp.spanY, cellView)) {
			removeView(cellView);
			cellView.setmCellX(-1);
			addView(cellView);
		}
		cleanVacantLine();
	}

	/** A cell's side with its gap, in pixels. */
	private int cellSize() {
		int width = getWidth() > 0 ? getWidth() : Share.screenWidth;
		return (width - 2 * Share.padding) / COLUMNS;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int size = cellSize();
			mCellInfo.clickX = x;
			mCellInfo.clickY = y;
			mCellInfo.cellX = (x - Share.padding) / size;
			mCellInfo.cellY = (y - Share.padding) / size;
			mCellInfo.valid = x >= Share.padding && mCellInfo.cellX < COLUMNS && y >= Share.padding;
			mCellInfo.cell = mCellInfo.valid ? childAt(mCellInfo.cellX, mCellInfo.cellY) : null;
			setTag(mCellInfo);
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int size = (width - 2 * Share.padding) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			lp.width = lp.spanX * size - Share.gap;
			lp.height = lp.spanY * size - Share.gap;
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, 2 * Share.padding + Math.max(rows(), 1) * size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = cellSize();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
			lp.x = Share.padding + lp.cellX * size;
			lp.y = Share.padding + lp.cellY * size;
			child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
		}
	}
}

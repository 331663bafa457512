/*
 * Drags one CellView around a CellLayout in edit mode. beginDrag copies the cell into a bitmap
 * shown on a floating drag view and hides the cell. The touch handlers then move that view, scroll
 * the layout after the finger rests near the top or bottom edge, and pass the drop to the
 * CellLayout on ACTION_UP. A tap that does not move either clicks one of the drag view's edit,
 * delete or level buttons, or cancels the drag. setDragView and setEditView must be called first,
 * since the drag methods use mDragView and mEditView directly. A handler timer cancels any drag
 * that gets no update for 30 seconds.
 */
package com.lx.launcher.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.CellLayoutParams;
import com.lx.launcher.views.CellLayout;
import com.lx.launcher.views.CellView;

public class DragController {

	private static final String TAG = "Launcher.DragController";

	/**
	 * 是否处于拖动状态
	 * 
	 * */
	private boolean mDragging;

	/**
	 * Owned by this controller while it is shown on the drag mirror, and recycled by
	 * releaseBitmap.
	 */
	private Bitmap mBitmap; // view的bitmap

	/**
	 * Last accepted touch point. It moves forward on each drag step, so move deltas are measured
	 * from the previous step, not from the first touch.
	 */
	private float mMotionDownX, mMotionDownY;

	/**
	 * Becomes true once a move in the current gesture passes the touch slop. ACTION_UP then drops
	 * the cell instead of treating the gesture as a tap.
	 */
	private boolean mEnableEdit;

	private int mTouchSlop;

	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	private CellView mOriginator; // 开始Drag的View

	private InputMethodManager mInputMethodManager;

	private IBinder mWindowToken;

	/**
	 * Set on ACTION_DOWN and cleared by any ACTION_MOVE, even one below the slop. Only a gesture
	 * with no move at all, and no button hit, cancels the drag on ACTION_UP.
	 */
	private boolean mNeedCancel;

	/**
	 * 删除操作区域
	 */
	private RectF mDeleteRegion;

	private Rect mTempRect = new Rect();

	private Rect mDragRect = new Rect();

	/**
	 * Added to both the width and height of the drag view on top of the cell's size.
	 */
	public int mDragPadding;

	private View mDragView;

	private CellLayout mEditView;

	private Context mContext;

	private Handler mHandler;

	/**
	 * mScrollState takes this value while a delayed edge scroll is posted and not yet run.
	 */
	private static final int SCROLL_WAITING_IN_ZONE = 1;

	private static final int SCROLL_OUTSIDE_ZONE = 0;

	/**
	 * Height in pixels of the bands at the top and bottom of the layout, compared with the raw
	 * touch y, that trigger scrolling.
	 */
	private static final int SCROLL_ZONE = 65;
	private static final int SCROLL_BOTTOM = 1;
	private static final int SCROLL_TOP = 0;

	private int mScrollState = SCROLL_OUTSIDE_ZONE;

	private ScrollRunnable mScrollRunnable = new ScrollRunnable();

	/**
	 * Milliseconds the finger must stay in an edge band before the layout scrolls.
	 */
	private static final int SCROLL_DELAY = 600;

	/**
	 * Finger position relative to the drag view's top-left corner. -1 means unknown, and it is
	 * recomputed on the next drag step.
	 */
	private int mOffsetY, mOffsetX;

	/**
	 * Drives startAnimation. While it is running, both touch handlers consume every event.
	 */
	private Scroller mScroller;

	public DragController(Context context) {
		mContext = context;
		mHandler = new Handler();

		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		mDragPadding = (int) (ViewHelper.getDimension(mContext, 8f) * 2);
		mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());

		// Starts with the offsets unknown (-1) so the first drag step computes them.
		resetOffset();
	}

	public boolean isNeedBlockTouch() {
		return mEditView.isEditMode();
	}

	public void startDrag() {
		mDragging = true;
		mEditView.setEditMode(true);
		updateCancelTime();
	}

	/**
	 * If no bitmap can be made, no drag starts, but mOriginator still points at the cell and the
	 * cell stays visible.
	 */
	public void beginDrag(CellView cell) {
		// Shows the previously dragged cell again in case its drag never ended.
		if (mOriginator != null) {
			mOriginator.setVisibility(View.VISIBLE);
		}
		mOriginator = cell;
		Bitmap bitmap = getViewBitmap(cell);
		if (bitmap != null) {
			if (mInputMethodManager == null) {
				mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			mInputMethodManager.hideSoftInputFromWindow(mWindowToken, 0);

			mOriginator.getHitRect(mTempRect);

			int leftMargin = mTempRect.left;
			// Subtracts the layout's vertical scroll so the margins place the drag view over the
			// cell's visible position.
			int topMargin = mTempRect.top - mEditView.getScrollY();

			startDrag();

			mDragView.clearAnimation();
			mDragView.setVisibility(View.VISIBLE);
			// Cells of type 3 hide the edit button, except the contact and gallery cells.
			if (mOriginator.getCellType() == 3
					&& !mOriginator.screenID.equals("contactCellView") && !mOriginator.screenID.equals("galleryCellView"))
				mDragView.findViewById(R.id.drag_edit).setVisibility(View.GONE);
			else
				mDragView.findViewById(R.id.drag_edit).setVisibility(View.VISIBLE);

			int level = getCellLevel(cell);
			ImageView iv = (ImageView) mDragView.findViewById(R.id.drag_level);
			if (level == -1) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				iv.setImageLevel(level);
			}

			setDragviewView(bitmap);

			RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
			CellLayoutParams cl = (CellLayoutParams) cell.getLayoutParams();
			// For example, a 200x100 cell with a padding of 24 gives a 224x124 drag view.
			fl.width = cl.width + mDragPadding;
			fl.height = cl.height + mDragPadding;
			fl.leftMargin = leftMargin;
			fl.topMargin = topMargin;
			ensureInLayout(fl);
			mDragView.setLayoutParams(fl);

			// Hides the real cell so only the floating copy is seen while dragging.
			cell.setVisibility(View.GONE);
		}
	}

	/**
	 * Each drag update restarts the 30-second timer, so the cancel only fires after 30 seconds
	 * with no update.
	 */
	private void updateCancelTime() {
		mHandler.removeCallbacks(mCancelRunnable);
		mHandler.postDelayed(mCancelRunnable, 30000);
	}

	public void updateDragTo(int x, int y) {
		updateDragTo(x, y, false);
	}

	private void releaseBitmap(boolean foreView) {
		if (foreView) {
			// The mirror's background is cleared before the recycle so the view never draws a
			// recycled bitmap.
			mDragView.findViewById(R.id.drag_mirror).setBackgroundResource(0);
		}
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = null;
		}
	}

	/**
	 * Takes ownership of bitmap and recycles the bitmap held before. A null bitmap keeps the
	 * current mirror.
	 */
	private void setDragviewView(Bitmap bitmap) {
		if (bitmap != null) {
			releaseBitmap(true);
			View view = mDragView.findViewById(R.id.drag_mirror);
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			mBitmap = bitmap;
		}
	}

	/**
	 * With useCurrentXY, the finger offset is subtracted so the view keeps the point where it was
	 * grabbed. For example, a finger at (300,400) with offset (20,30) gives margins (280,370). No
	 * clamping is done here.
	 */
	private void updateDragTo(int x, int y, boolean useCurrentXY) {
		mDragView.clearAnimation();
		RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
		fl.topMargin = y;
		fl.leftMargin = x;
		if (useCurrentXY) {
			fl.topMargin -= mOffsetY;
			fl.leftMargin -= mOffsetX;
		}
		mDragView.setLayoutParams(fl);
		updateCancelTime();
	}

	/**
	 * Shifts the drag view by the given deltas with no clamping, and renews the cancel timer.
	 */
	public void updateDrag(int dx, int dy) {
		RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
		fl.topMargin += dy;
		fl.leftMargin += dx;
		mDragView.setLayoutParams(fl);
		updateCancelTime();
	}

	/**
	 * Moves the drag view from the start point to the end point over the duration. mAnimaRunnable
	 * steps the Scroller every 5 ms and clamps the view into the layout at the end.
	 */
	public void startAnimation(int fromX, int fromY, int toX, int toY, int duration) {
		mScroller.startScroll(fromX, fromY, toX - fromX, toY - fromY, duration);
		mHandler.post(mAnimaRunnable);
	}

	Runnable mAnimaRunnable = new Runnable() {

		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				updateDragTo(mScroller.getCurrX(), mScroller.getCurrY());
				mHandler.postDelayed(mAnimaRunnable, 5);
			} else {
				RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
				ensureInLayout(fl);
				mDragView.setLayoutParams(fl);
			}
		}
	};

	/**
	 * Clamps the margins so the view stays inside mEditView. For example, in a 1080-wide layout a
	 * 300-wide view at left 900 is moved to left 780.
	 */
	private void ensureInLayout(RelativeLayout.LayoutParams fl) {
		if (fl.leftMargin < 0) {
			fl.leftMargin = 0;
		} else if (fl.leftMargin + fl.width > mEditView.getWidth()) {
			fl.leftMargin = mEditView.getWidth() - fl.width;
		}

		if (fl.topMargin < 0) {
			fl.topMargin = 0;
		} else if (fl.topMargin + fl.height > mEditView.getHeight()) {
			fl.topMargin = mEditView.getHeight() - fl.height;
		}
	}

	/**
	 * Copies the view's drawing cache with a transparent background, then restores the view's
	 * caching flag and background color. Returns null if the cache cannot be built or the copy
	 * runs out of memory.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		// A cache built with another background color is discarded so that the rebuild uses the
		// transparent one.
		if (color != Color.TRANSPARENT) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			Log.e(TAG, "failed getViewBitmap(" + v + ")", new RuntimeException());
			return null;
		}

		Bitmap bitmap = null;
		try {
			// A copy is made because the cache bitmap is destroyed just below.
			bitmap = Bitmap.createBitmap(cacheBitmap);
		} catch (OutOfMemoryError e) {
		}

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	/**
	 * Maps the cell's span to a level for the level button: 1x1 gives 0, 4x2 gives 1 and 2x2 gives
	 * 2. Any other size, and the time, gallery and contact cells, give -1. changeLevelToSize does
	 * the reverse.
	 */
	private int getCellLevel(CellView cell) {
		if (cell == null || cell.screenID.equals("timeCellView") || cell.screenID.equals("galleryCellView")
				|| cell.screenID.equals("contactCellView"))
			return -1;
		CellLayoutParams cl = (CellLayoutParams) cell.getLayoutParams();
		if (cl.spanX == 1 && cl.spanY == 1) {
			return 0;
		} else if (cl.spanY == 2) {
			if (cl.spanX == 2) {
				return 2;
			} else if (cl.spanX == 4) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}

	}

	/**
	 * Applies the spans and cell type for a level: 0 gives 1x1 with type 1, 1 gives 4x2 with type
	 * 8, and 2 gives 2x2 with type 6. The drag view is resized to match, and the layout is told
	 * about the change at the drag view's position.
	 */
	private void changeLevelToSize(int level) {
		int spanX = 0, spanY = 0, cellType = 1;

		switch (level) {
		case 0:
			spanX = 1;
			spanY = 1;
			cellType = 1;
			break;
		case 1:
			spanX = 4;
			spanY = 2;
			cellType = 8;
			break;
		case 2:
			spanX = 2;
			spanY = 2;
			cellType = 6;
			break;
		default:
			break;
		}

		// An unknown level leaves the spans at 0, so nothing is changed.
		if (spanX != 0 && spanY != 0 && mOriginator != null) {
			CellLayoutParams cl = (CellLayoutParams) mOriginator.getLayoutParams();

			int oldCountX = cl.spanX;
			int oldCountY = cl.spanY;

			cl.spanX = spanX;
			cl.spanY = spanY;

			// cl.width and cl.height read after this call follow the new spans.
			mEditView.computeCellSize(cl);

			mOriginator.setCellSize(cellType);

			RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
			fl.width = cl.width + mDragPadding;
			fl.height = cl.height + mDragPadding;

			mDragView.setLayoutParams(fl);

			mDragView.getHitRect(mDragRect);
			mEditView.onCellSizeChange(mOriginator, mDragRect.left, mDragRect.top, oldCountX, oldCountY);
		}

	}

	/**
	 * Consumes every key event while a drag is active.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mDragging;
	}

	public void hideDragView() {
		mDragView.setVisibility(View.GONE);
		if (mOriginator != null) {
			mOriginator.setVisibility(View.VISIBLE);
			mOriginator = null;
		}
	}

	public void cancelDrag() {
		endDrag();
	}

	/**
	 * Does nothing unless a drag is active. Otherwise it shows the cell again, hides the drag
	 * view, frees the bitmap, refreshes the screen list and leaves edit mode.
	 */
	private void endDrag() {
		if (mDragging) {
			mDragging = false;

			if (mOriginator != null) {
				mOriginator.setVisibility(View.VISIBLE);
				mOriginator = null;
			}

			if (mDragView != null) {
				mDragView.clearAnimation();
				mDragView.setVisibility(View.GONE);
			}
			releaseBitmap(true);
			Controller.getInstance().refreshScreenList();
			mEditView.setEditMode(false);
		}
	}

	/**
	 * Intercepts while the Scroller runs, or while dragging when the touch falls on the visible
	 * drag view. If the drag view is unset, it returns mDragging.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean dragging = false;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			recordScreenSize();
		}
		if (!mScroller.isFinished()) {
			dragging = true;
		} else {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			if (mDragView != null) {
				if (mDragView.getVisibility() == View.GONE) {
					return dragging;
				}
				mDragView.getHitRect(mDragRect);
				if (!mDragRect.contains(x, y)) {
					return dragging;
				}
			}
			dragging = mDragging;
		}

		return dragging;
	}

	/**
	 * While dragging, it consumes all events. Down records the grip point, moves beyond the slop
	 * carry the view and manage edge scrolling, and up either drops the cell or handles a tap.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean dragging = false;

		if (!mScroller.isFinished()) {
			dragging = true;
		} else if (mDragging) {
			View scrollView = mEditView;
			dragging = true;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mEnableEdit = false;
				mNeedCancel = true;
				mMotionDownX = (int) ev.getX();
				mMotionDownY = (int) ev.getY();
				computeOffset((int) mMotionDownX, (int) mMotionDownY);
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				int deltaX = (int) (x - mMotionDownX);
				int deltaY = (int) (y - mMotionDownY);
				mNeedCancel = false;
				// For example, with a slop of 8, a 5-pixel move does nothing except clear
				// mNeedCancel.
				if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
					mEnableEdit = true;
					// The offset is still unknown when the down fell outside the drag view or
					// after a reset.
					if (mOffsetX <= -1 || mOffsetY <= -1) {
						computeOffset(x, y);
					}
					updateDragTo(x, y, true);
					mMotionDownX = x;
					mMotionDownY = y;

					boolean inDelete = false;
					if (mDeleteRegion != null) {
						inDelete = mDeleteRegion.contains(x, y);
					}

					CellLayoutParams cl = (CellLayoutParams) mOriginator.getLayoutParams();

					// 拖动到顶部边缘时向上滚动
					if (!inDelete && cl.cellY != 0 && y < SCROLL_ZONE) {
						if (mScrollState == SCROLL_OUTSIDE_ZONE) {
							mScrollState = SCROLL_WAITING_IN_ZONE;
							mScrollRunnable.setDirection(SCROLL_TOP, cl.height);
							mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
						}
					} else if (!inDelete && cl.cellY + cl.spanY < mEditView.getVerticalColum()
							&& y > (scrollView.getHeight() - SCROLL_ZONE)) {
						if (mScrollState == SCROLL_OUTSIDE_ZONE) {
							mScrollState = SCROLL_WAITING_IN_ZONE;
							mScrollRunnable.setDirection(SCROLL_BOTTOM, cl.height);
							mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
						}
					} else {
						if (mScrollState == SCROLL_WAITING_IN_ZONE) {
							mScrollState = SCROLL_OUTSIDE_ZONE;
							mScrollRunnable.setDirection(SCROLL_BOTTOM, cl.height);
							mHandler.removeCallbacks(mScrollRunnable);
						}
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				mHandler.removeCallbacks(mScrollRunnable);
				mScrollState = SCROLL_OUTSIDE_ZONE;
				// A tap first tries the drag view's buttons and cancels only if none was hit and
				// there was no move at all.
				if (!mEnableEdit) {
					if (!exeDragEditButton() && mNeedCancel) {
						cancelDrag();
					}
				} else {
					if (mOriginator != null) {
						mDragView.getHitRect(mDragRect);
						CellLayoutParams cl = (CellLayoutParams) mOriginator.getLayoutParams();
						// Passes the drag view's top-left position and the cell's spans to the
						// layout to place the cell.
						mEditView.onDragUp(mDragView, mOriginator, mDragRect.left, mDragRect.top, cl.spanX, cl.spanY);
					}
				}
				mEnableEdit = false;
				resetOffset();
				break;
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				mEnableEdit = false;
				resetOffset();
				break;
			}
		}

		return dragging;
	}

	/**
	 * For example, a touch at (100,200) over a view whose left is 120 gives an offset of -20,
	 * which resets both offsets to unknown.
	 */
	private void computeOffset(int x, int y) {
		mDragView.getHitRect(mDragRect);
		mOffsetX = x - mDragRect.left;
		mOffsetY = y - mDragRect.top;
		if (mOffsetX < -1 || mOffsetY < -1) {
			resetOffset();
		}
	}

	private void resetOffset() {
		mOffsetX = mOffsetY = -1;
	}

	/**
	 * Tests the down point against the edit, delete and level buttons in that order, and clicks
	 * the first visible one hit. Button rectangles are relative to the drag view, so they are
	 * shifted by mDragRect's corner.
	 */
	private boolean exeDragEditButton() {
		View button = mDragView.findViewById(R.id.drag_edit);
		int x = (int) mMotionDownX;
		int y = (int) mMotionDownY;
		if (button != null && button.getVisibility() != View.GONE) {
			button.getHitRect(mTempRect);
			mTempRect.offset(mDragRect.left, mDragRect.top);
			if (mTempRect.contains(x, y)) {
				button.performClick();
				return true;
			}
		}

		button = mDragView.findViewById(R.id.drag_del);
		if (button != null && button.getVisibility() != View.GONE) {
			button.getHitRect(mTempRect);
			mTempRect.offset(mDragRect.left, mDragRect.top);
			if (mTempRect.contains(x, y)) {
				button.performClick();
				return true;
			}
		}

		button = mDragView.findViewById(R.id.drag_level);
		if (button != null && button.getVisibility() != View.GONE) {
			button.getHitRect(mTempRect);
			mTempRect.offset(mDragRect.left, mDragRect.top);
			if (mTempRect.contains(x, y)) {
				button.performClick();
				return true;
			}
		}
		return false;
	}

	private void recordScreenSize() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
	}

	public void setWindowToken(IBinder token) {
		mWindowToken = token;
	}

	/**
	 * The drag view starts hidden, and its three buttons share mDragClick.
	 */
	public void setDragView(View view) {
		mDragView = view;
		if (mDragView != null) {
			mDragView.setVisibility(View.GONE);
			mDragView.findViewById(R.id.drag_edit).setOnClickListener(mDragClick);
			mDragView.findViewById(R.id.drag_del).setOnClickListener(mDragClick);
			mDragView.findViewById(R.id.drag_level).setOnClickListener(mDragClick);
		}
	}

	/**
	 * Delete removes the cell through Controller, and edit opens the cell's settings and then
	 * cancels the drag. Level cycles 0 to 1 to 2 to 0, resizes the cell and takes a new snapshot
	 * at its new size.
	 */
	View.OnClickListener mDragClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.drag_del:
				delete();
				break;
			case R.id.drag_edit:
				Controller.getInstance().cellSetting(mOriginator);
				cancelDrag();
				break;
			case R.id.drag_level:
				ImageView iv = (ImageView) v;
				int level = iv.getDrawable().getLevel();
				// Levels outside 0 to 2 are ignored.
				if (level < 0 || level > 2) {
					break;
				}
				level = (level + 1) % 3;
				iv.setImageLevel(level);
				changeLevelToSize(level);
				CellLayoutParams cl = (CellLayoutParams) mOriginator.getLayoutParams();
				// Measures and lays out the hidden cell at its new size so getViewBitmap draws it
				// at that size.
				int width = View.MeasureSpec.makeMeasureSpec(cl.width, View.MeasureSpec.EXACTLY);
				int height = View.MeasureSpec.makeMeasureSpec(cl.height, View.MeasureSpec.EXACTLY);
				mOriginator.measure(width, height);
				mOriginator.layout(0, 0, mOriginator.getMeasuredWidth(), mOriginator.getMeasuredHeight());
				setDragviewView(getViewBitmap(mOriginator));

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDragView.getLayoutParams();
				ensureInLayout(lp);
				mDragView.setLayoutParams(lp);
				break;
			}
		}
	};

	interface DragListener {
		void onDragStart(CellView view);

		void onDragEnd();
	}

	public void setEditView(CellLayout editView) {
		mEditView = editView;
	}

	/**
	 * Scrolls the layout by the dragged cell's height in the chosen direction. It then resets the
	 * scroll state, so a later move that is still in the band schedules another scroll after the
	 * delay.
	 */
	private class ScrollRunnable implements Runnable {

		ScrollRunnable() {

		}

		private int mDirection;
		private int mMinLen;

		public void run() {
			if (mEditView != null) {
				if (mDirection == SCROLL_TOP)
					mEditView.scrollTop(mMinLen);
				else
					mEditView.scrollBottom(mMinLen);
				mScrollState = SCROLL_OUTSIDE_ZONE;
			}
		}

		void setDirection(int direction, int minLen) {
			mDirection = direction;
			mMinLen = minLen;
		}
	}

	private Runnable mCancelRunnable = new Runnable() {
		public void run() {
			cancelDrag();
		}
	};

	void setDeleteRegion(RectF region) {
		mDeleteRegion = region;
	}

	/**
	 * Asks Controller to delete the dragged cell and hides the drag view.
	 */
	private void delete() {
		Controller.getInstance().cellDelete(mOriginator);
		mDragView.setVisibility(View.GONE);
	}
}

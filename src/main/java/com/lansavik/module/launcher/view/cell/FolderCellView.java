/*
 * A folder tile that, when its own icon has not loaded, shows a grid of its children's icons in an
 * overlaid SplitView. refreshView decides whether the grid is visible and, while the folder is
 * closed, loadFolderUris gathers up to the grid's capacity of child icon URIs.
 * SplitView.loadImages then hands these to Picasso through reusable GridTarget slots, and each
 * target redraws the grid when its bitmap arrives. The grid's row and column counts and cell sizes
 * come from the item's spans in onLayout, and images cannot load while those sizes are zero, so
 * the first layout triggers the load. Opening the folder hides the title and replaces the icons
 * with a dim overlay.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.launcher.CellBitmapDrawable;
import com.lansavik.modules.launcher.model.CellItem;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class FolderCellView extends IconCellView {

	private SplitView splitView;
	private ArrayList<Uri> folderUris;

	private boolean folderIconEnabled;
	private Picasso imageLoader;

	/**
	 * Whether the folder is shown open; while true the title is hidden, child URIs are not
	 * reloaded and the grid draws a dark fill instead of icons.
	 */
	private boolean opened = false;

	public FolderCellView(Context context, CellItem cellItem) {
		super(context, cellItem);
	}

	@Override
	protected void readCellMargin(Context context) {
		// Besides the base margins, this starts with the grid enabled, an empty URI list and a
		// Picasso instance for the context; the grid setup and URI loading below read these
		// fields.
		super.readCellMargin(context);
		folderIconEnabled = true;
		folderUris = new ArrayList<Uri>();
		imageLoader = Picasso.with(context);
	}

	@Override
	protected void initContentViews(Context context) {
		super.initContentViews(context);
		initSplitView(context);
	}
	
	/**
	 * Left empty so folder tiles get no badge view.
	 */
	@Override
	protected void initBadgeView(Context context) {
	}

	private void initSplitView(Context context) {
		splitView = new SplitView(context);
		addView(splitView, generateDefaultLayoutParams());
		// Visibility follows folderIconEnabled, which readCellMargin sets to true.
		setFolderIconViewVisible(folderIconEnabled);
	}

	private void setFolderIconViewVisible(boolean visible) {
		if (splitView != null) {
			splitView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setOpened(boolean opened) {
		// Acts only on a real change. Opening goes through startAnimation, which redraws even when
		// the animator is off; closing only posts a redraw, and scheduleRefresh lets refreshView
		// reload child URIs once closed.
		if (this.opened != opened) {
			this.opened = opened;
			scheduleRefresh();

			if (splitView != null) {
				if (this.opened) {
					splitView.startAnimation();
				} else {
					splitView.postInvalidate();
				}
			}
		}
	}

	@Override
	public boolean isTitleEnabled() {
		// The title is hidden whenever the folder is open; otherwise the base rule applies.
		return opened ? false : super.isTitleEnabled();
	}

	@Override
	protected void refreshView() {
		super.refreshView();

		// we should try to load the folder icon if actual icon not loaded
		setFolderIconEnable(!isIconLoaded());

		// Child URIs are gathered only while closed, so an open folder keeps its last grid.
		if (!opened) {
			loadFolderUris();
		}
	}

	public void setFolderIconEnable(boolean enabled) {
		// Hides the grid when the tile's own icon is present. Turning it back on reloads child
		// URIs at once, because loadFolderUris skips a hidden grid.
		if (folderIconEnabled != enabled) {
			folderIconEnabled = enabled;

			setFolderIconViewVisible(enabled);
			if (folderIconEnabled) {
				loadFolderUris();
			}
		}
	}

	/**
	 * 预取文件夹Icon列表
	 */
	private void loadFolderUris() {
		// 如果显示了自定义图标，则不需要更新文件夹图标
		if (splitView == null || splitView.getVisibility() != VISIBLE) {
			return;
		}

		final CellItem cellItem = this.cellItem;
		// Rebuilt from scratch on each call, so removed children drop out.
		folderUris.clear();

		// 文件夹内最多保留SplitView可显示的项数
		// 并需要预加载
		final int childCount = cellItem.getChildCount();
		final List<CellItem> children = cellItem.getChildren();
		for (int i = 0; i < childCount; i++) {
			CellItem item = children.get(i);
			if (item != null) {
				String icon = item.getIconRes();
				if (!TextUtils.isEmpty(icon)) {
					Uri uri = Uri.parse(icon);
					folderUris.add(uri);

					// Stops once the grid's capacity is reached: with maxItems 4 and child icons
					// a, empty, b, c, d, e the list becomes a, b, c, d. Before the first layout,
					// maxItems is 9.
					if (folderUris.size() == splitView.getMaxItems()) {
						break;
					}
				}
			}
		}

		// 加据Drawable
		splitView.loadImages();
	}

	@Override
	public boolean isSizeLevelEnabled() {
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	@Override
	public void setForegroundAlpha(int alpha) {
		super.setForegroundAlpha(alpha);
		if (splitView != null) {
			// Re-reads the displayed alpha so lines and icons are drawn at the tile's new
			// foreground alpha.
			splitView.refreshAlpha();
			splitView.invalidate();
		}
	}

	/**
	 * Grid of child icons drawn over the tile. Cell sizes come from onLayout, each filled slot has
	 * one GridTarget in targets, and foregroundAlpha applies to both lines and icons.
	 */
	private class SplitView extends View implements ValueAnimator.AnimatorUpdateListener {

		private int rows;
		private int columns;
		private int cellWidth;
		private int cellHeight;
		/**
		 * Fraction of a cell each icon fills; 0.75 leaves one eighth of the cell on each side.
		 */
		private float scale;
		/**
		 * Reusable targets in slot order; the list also keeps them reachable, since Picasso holds
		 * a Target only weakly.
		 */
		private ArrayList<GridTarget> targets;
		private Paint paint;

		private int color;
		private Rect bounds;

		private ValueAnimator animator;
		private boolean animationEnabled;

		/**
		 * Slot capacity, set to columns times rows in onLayout; it caps both the collected URIs
		 * and the loads.
		 */
		private int maxItems;
		private int foregroundAlpha;

		public SplitView(Context context) {
			super(context);

			rows = columns = 3;
			scale = .75f;

			animationEnabled = false;
			maxItems = 9;
			foregroundAlpha = 255;

			animator = new ValueAnimator();
			animator.setDuration(100);
			animator.setInterpolator(new AccelerateInterpolator());
			animator.addUpdateListener(this);

			targets = new ArrayList<FolderCellView.GridTarget>(36);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			color = Color.WHITE;
			defaultColumns = 3;
			bounds = new Rect();
			cellRect = new Rect();

			setPaintColor(color);
		}

		public void setMaxItems(int maxItems) {
			// Clamped to at least 1, so the size check in loadFolderUris can end its loop.
			this.maxItems = Math.max(maxItems, 1);
		}

		public int getMaxItems() {
			return maxItems;
		}

		public void loadImages() {
			// 如果没有数据或尺寸没设置
			if (folderUris.isEmpty() || cellWidth <= 0 || cellHeight <= 0) {
				// Alpha is refreshed even when nothing loads, so the next draw uses the current
				// value.
				refreshAlpha();
				return;
			}

			// Never more loads than slots, even if folderUris was filled under an earlier, larger
			// maxItems.
			int repeat = Math.min(folderUris.size(), maxItems);

			// 重设所有Target为空白
			clearTargets();

			// 重设所有的Target图标
			int count = 0;
			// count advances only for non-null URIs, so loaded slots stay contiguous from index 0;
			// existing targets are reused, and a new one is appended only when the list is too
			// short.
			for (int i = 0; i < repeat; i++) {
				Uri uri = folderUris.get(i);
				if (uri == null) {
					continue;
				}

				GridTarget target = getTarget(count);
				if (target == null) {
					target = new GridTarget(this);
					targets.add(target);
				}
				count++;

				// Each bitmap is scaled and centre-cropped to one cell; the result reaches
				// GridTarget, which redraws this view.
				imageLoader.load(uri).resize(cellWidth,cellHeight).centerCrop().into(target);
			}
			refreshAlpha();
		}

		public void refreshAlpha() {
			foregroundAlpha = getDisplayForegroundAlpha();
		}

		/**
		 * Drops every target's drawable but keeps the target objects for reuse; slots that are not
		 * reloaded stay blank when drawn.
		 */
		private void clearTargets() {
			GridTarget target;
			final int count = targets.size();
			for (int i = 0; i < count; i++) {
				target = targets.get(i);
				if (target != null) {
					target.releaseDrawable();
				}
			}
		}

		/**
		 * 获取指定位置的图标<br>
		 * 当位置不存在时会返回<code>null</code>
		 */
		public GridTarget getTarget(int position) {
			if (position < 0 || position >= targets.size()) {
				return null;
			}
			return targets.get(position);
		}

		private int defaultColumns;
		private Rect cellRect;

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			final int w = getWidth();
			final int h = getHeight();

			rows = columns = 3;

			columns = computeGridSize(cellItem.getSpanX());
			rows = computeGridSize(cellItem.getSpanY());
			
			// A 1x1 span would give a single cell, so it gets a 2x2 grid instead.
			if (columns == 1 && rows == 1) {
				rows = columns = 2;
			}

			// Until this runs the sizes stay 0 and loadImages returns early, so images are
			// loaded here once the first sizes are known. Later size changes reload them through
			// the cell's refresh.
			final boolean sizeUnknown = cellWidth <= 0 || cellHeight <= 0;
			// Integer division: width 300 with 3 columns gives 100-pixel cells, and any remainder
			// stays unused at the right.
			cellWidth = w / columns;
			cellHeight = h / rows;
			bounds.set(0, 0, w, h);

			// The animation moves the icons down by up to the full grid height.
			animator.setIntValues(0, bounds.height());
			setMaxItems(columns * rows);
			if (sizeUnknown) {
				loadFolderUris();
			}
		}
		
		public void setPaintColor(int color) {
			// onDraw's paint.setAlpha replaces this 127 alpha with foregroundAlpha before the
			// lines are drawn.
			color = ColorUtils.withAlpha(127, color);
			paint.setColor(color);
			this.color = color;
		}

		/**
		 * Maps a span to a cell count: multiples of 3 give span/3*4, other multiples of 2 give
		 * span/2*3, and anything else gives 1. So 1→1, 2→3, 3→4, 4→6, 6→8.
		 */
		public int computeGridSize(int span) {
			int retval = 1;

			if (span % 3 == 0) {			
				retval = span / 3 * 4;
			} else if (span % 2 == 0) {		
				retval = span / 2 * 3;
			} 	
			return retval;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			final ArrayList<GridTarget> targets = this.targets;
			final Paint paint = this.paint;
			final Rect bounds = this.bounds;
			final int cellWidth = this.cellWidth;
			final int cellHeight = this.cellHeight;
			final int rows = this.rows;
			final int columns = this.columns;
			final int alpha = this.foregroundAlpha;

			final boolean notOpened = isNotOpened();
			final boolean animating = isAnimating();
			boolean hideSplitLines = shouldHideSplit();

			int bottom = bounds.bottom;
			// When split lines show, the bottom row is kept clear: vertical lines stop one cell
			// short, and the icon loop below stops before that row.
			if (!hideSplitLines) {
				bottom -= cellHeight;
			}

			// 画线
			paint.setAlpha(alpha);
			for (int i = 1; i < columns; i++) {
				final float x = i * cellWidth;
				canvas.drawLine(x, 0, x, bottom, paint);
			}
			for (int i = 1; i < rows; i++) {
				final float y = i * cellHeight;
				canvas.drawLine(0, y, bounds.right, y, paint);
			}

			// Targets past the last loaded one have no drawable and are skipped.
			int count = Math.min(maxItems, targets.size());
			if (notOpened || animating) {
				if (animating) {
					canvas.save();
					canvas.translate(0,
							((Integer) animator.getAnimatedValue()).intValue());
				}

				// 坐标计算并画Drawable
				int lastRow = rows - 1;
				int offX = 0;
				int offY = 0;
				
				// With scale 0.75 and 100-pixel cells, offX = round(12.5) = 13, so an icon spans
				// 13 to 87 inside its cell.
				if (scale < 1) {
					float diff = 1f - scale;
					offX = Math.round(diff * cellWidth / 2);
					offY = Math.round(diff * cellHeight / 2);
				}

				Drawable drawable;
				int rowIdx, left, top, colIdx = 0, tempRow = -1;
				for (int i = 0; i < count; i++) {
					colIdx = i % columns;
					// tempRow advances at each row start. On a 3x3 grid with lines shown, slots 0
					// to 5 are drawn and the loop stops at slot 6, the first slot of the last row.
					if (colIdx == 0 && ((++tempRow == lastRow) && !hideSplitLines)) {
						break;
					}

					// A slot whose drawable has not arrived stays blank but still takes its
					// position.
					drawable = targets.get(i).getDrawable();
					if (drawable != null) {
						rowIdx = tempRow;

						left = colIdx * cellWidth;
						top = rowIdx * cellHeight;
						cellRect.left = left + offX;
						cellRect.top = top + offY;
						cellRect.right = left + cellWidth - offX;
						cellRect.bottom = top + cellHeight - offY;

						drawable.setBounds(cellRect);
						drawable.setAlpha(alpha);
						drawable.draw(canvas);
					}
				}

				if (animating) {
					canvas.restore();
				}
			} else {
				// While open and not animating, a translucent dark fill replaces the icons; the
				// paint colour is restored for the next line draw.
				int oldColor = paint.getColor();
				paint.setColor(0x35000000);
				canvas.drawRect(bounds, paint);
				paint.setColor(oldColor);
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
		}

		public void startAnimation() {
			if (animationEnabled) {
				animator.cancel();
				animator.start();
			}
			invalidate();
		}

		public boolean isAnimating() {
			return animationEnabled & animator.isRunning();
		}

		public boolean shouldHideSplit() {
			// True when the item has no kind, when it is one column wide without a 1x1 title, or
			// when its display title is empty; && binds tighter than || here.
			return !cellItem.hasKind()
					|| cellItem.getSpanX() == 1 && !isShow1x1TitleEnabled()
					|| TextUtils.isEmpty(cellItem
							.getDisplayTitle(getContext()));
		}

		public boolean isNotOpened() {
			return !opened;
		}
	}

	/**
	 * Picasso target for one slot; holds the current drawable and redraws the owning view when it
	 * changes.
	 */
	private class GridTarget implements Target {

		private Drawable drawable;
		private View view;

		private GridTarget(View view) {
			this.view = view;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
			setDrawable(new CellBitmapDrawable(bitmap));
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
			// On failure, the error drawable replaces the current one; if that is null, the slot
			// is left blank.
			setDrawable(drawable);
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}

		private void setDrawable(Drawable newDrawable) {
			// Detaches the old drawable's callback and scheduled work, then makes the view the new
			// drawable's callback so it can request redraws; postInvalidate works from any thread.
			if (drawable != newDrawable) {
				if (drawable != null) {
					drawable.setCallback(null);
					view.unscheduleDrawable(drawable);
				}

				drawable = newDrawable;

				if (drawable != null) {
					drawable.setCallback(view);
				}

				view.postInvalidate();
			}
		}

		public void releaseDrawable() {
			// Does not redraw; loadImages calls this just before new loads, whose results trigger
			// the redraw.
			if (drawable != null) {
				drawable.setCallback(null);
				view.unscheduleDrawable(drawable);
				drawable = null;
			}
		}
	}

}

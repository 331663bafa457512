/*
 * Lays out launcher cells on a vertically scrolling grid of square blocks whose size comes from
 * the view's width. Each child is a CellView, and its LayoutParams give a column, a row and a
 * span. While a folder is open, its children and two divider views are placed inline under the
 * folder, and the rows below it are pushed down. Drops and removals run two passes over
 * viewRecords: one pushes cells away from an overlapping cell, the other moves cells up over fully
 * empty rows, and every moved cell is queued in changedViews until flushChangedViews reports it.
 * Touches scroll with fling and over-scroll and become tap or delayed long-press callbacks, while
 * edit mode widens the side bounds and draws each cell shrunk with a per-frame wobble.
 */
package com.lansavik.module.launcher.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.logging.util.LogUtil;
import com.lansavik.baseui.view.wp8.OverScrollHelper;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.anim.PressAnimation;
import com.lansavik.module.launcher.view.cell.CellConfig;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.view.cell.ColumnResizser;
import com.lansavik.module.launcher.view.cell.FolderAddClickListener;
import com.lansavik.module.launcher.view.cell.FolderCellView;
import com.lansavik.module.launcher.view.cell.FolderDividerView;
import com.lansavik.module.launcher.view.cell.VirtualCellView;
import com.lansavik.module.launcher.view.cell.WidgetCellView;
import com.lansavik.modules.launcher.model.CellDefaults;
import com.lansavik.modules.launcher.model.CellIdUtils;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements EditableView and CellConfig by forwarding layout mode, pause and resume, and display
 * settings to each child that implements the same interface.
 */
public class CellLayout extends ViewGroup implements EditableView, CellConfig {

    /**
     * x and y are the touch-down point relative to the clicked child's top-left corner, with the
     * scroll offset folded in.
     */
    public interface OnItemClickListener {
        void onItemClick(View item, int x, int y);
    }

    /**
     * Returning true makes the layout drop its pressed state, so the following up event is not
     * also taken as a tap.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View item);
    }

    /**
     * x and y are the raw touch-down coordinates in this view, without the scroll offset.
     */
    public interface OnBlankAreaClickListener {
        void onBlankAreaClick(CellLayout parent, int x, int y);
    }

    /**
     * Indexes either this layout's children or the opened folder's child views, so row compaction
     * can run over either set with one loop.
     */
    public static interface ChildProvider {
        View getChild(int index);
    }

    /**
     * Called through a posted runnable after over-scroll steps and after every frame of the
     * edit-mode bounds animation.
     */
    public static interface OnScrollAdjustListener {
        void onScrollAdjust();
    }

    /**
     * Bounds are the pixel margins around the grid; all four start from one dimension, and the
     * left and right ones change during the edit-mode animation.
     */
    private int boundTop = 0;

    private int boundLeft = 0;

    private int boundRight = 0;

    private int boundBottom = 0;

    /**
     * Extra vertical space above and below the grid, added on top of boundTop and boundBottom in
     * layout, hit testing and total height.
     */
    private int extraTop = 0;

    private int extraBottom = 0;

    /**
     * Gap in pixels between neighbouring cells, both horizontally and vertically.
     */
    private int cellPadding = 0;

    /**
     * Side length of one square grid block, computed in onMeasure; it is 0 before the first
     * measure pass.
     */
    private int cellBlockWidth = 0;

    /**
     * Range of grid rows on screen as of the last updateVisibleRows call; auto upturn and the
     * launch animation read it.
     */
    private int visibleRowStart = 0;

    private int visibleRowEnd = 0;

    /**
     * Estimate of how many rows fit the view height, set in onLayout; openFolder compares the
     * folder's last row against it.
     */
    private int visibleRowCount = 0;

    private int cellColumns;

    /**
     * Used only as the initial capacity of the empty-row map in computeShiftRecords.
     */
    private final int maxSpan = 3;

    private int layoutMode = 0;

    /**
     * One past the last occupied row. It sizes the occupancy map and bounds the row clamp in
     * calculateCellForPoint.
     */
    private int cellRowCount;

    private int stateFlags = 0;

    private Matrix drawMatrix;

    private Transformation transformation;

    private Rect hitRect = new Rect();

    /**
     * Child under the current press; it is set on a down event and cleared when the press ends.
     */
    private View pressedView = null;

    /**
     * Shift records paired by index with either the layout's children or the open folder's child
     * views.
     */
    private ArrayList<ViewRecord> viewRecords = new ArrayList<ViewRecord>();

    /**
     * Shared spans: records point at these objects rather than copying their values, so a later
     * increase reaches every record already set.
     */
    private ViewRecord.Span rightShift = ViewRecord.of(0);

    private ViewRecord.Span leftShift = ViewRecord.of(0);

    /**
     * Cells moved or changed since the last flush; flushChangedViews reports them together.
     */
    private HashSet<CellView> changedViews;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private OnBlankAreaClickListener blankAreaClickListener;

    private CellViewChangeListener cellViewChangeListener;

    private CellAnimator cellAnimator;

    /**
     * Reschedules itself on every run: 3 s later when the random pick is not an editable cell in
     * the visible rows, 6 s later after passing one to cellAnimator.upturn. Only stopAutoUpturn
     * breaks the chain.
     */
    private Runnable autoUpturnRunnable = new Runnable() {

        @Override
        public void run() {
            CellView target = null;
            LayoutParams lp = null;
            int count = getChildCount();
            if (count > 0) {
                // random.nextInt needs a positive bound, hence the count check; the pick is
                // uniform over all current children.
                int index = random.nextInt(count);
                target = (CellView) getChildAt(index);
                lp = target.getCellLayoutParams();
            }
            // visibleRowStart and visibleRowEnd are whatever updateVisibleRows last computed; they
            // are not refreshed here.
            if (target == null || !target.isEditable() || lp.cellY < visibleRowStart
                    || lp.cellY > visibleRowEnd) {
                postDelayed(this, 3000L);
            } else {
                cellAnimator.upturn(target);
                postDelayed(this, 6000L);
            }
        }
    };

    /**
     * Posted rather than run directly, so the listener runs after the current frame or layout step
     * has finished.
     */
    private Runnable scrollAdjustRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollAdjustListener != null) {
                scrollAdjustListener.onScrollAdjust();
            }
        }
    };

    /**
     * True from prepareLaunchAnimation until its deferred callback or clearLaunchAnimations;
     * onTouchEvent ignores touches meanwhile.
     */
    private boolean animating;

    private boolean show1x1Title = false;

    /**
     * Current edit-mode bounds animation, or null when none runs.
     */
    private BoundsAnimator editAnimator = null;

    /**
     * Resting left and right bounds outside edit mode, which the bounds animation returns to.
     */
    private int savedBoundLeft = 0;

    private int savedBoundRight = 0;

    /**
     * Side bound used in edit mode when the resting left bound is narrower than it.
     */
    private int editScalePadding = 28;

    private OverScrollHelper overScrollHelper;

    private OnScrollAdjustListener scrollAdjustListener;

    /**
     * Set once a vertical drag passes the touch slop; cleared on up and cancel.
     */
    private boolean scrolling;

    /**
     * How far the content can scroll, from the last layout; 0 when everything fits.
     */
    private int scrollRange;

    private ScrollerCompat scroller;

    private VelocityTracker velocityTracker;

    private float lastTouchX;

    private float lastTouchY;

    private float touchDownX;

    private float touchDownY;

    private int maxFlingVelocity;

    private int minFlingVelocity;

    private int touchSlop;

    private LongPressChecker longPressChecker;

    private CellView openedFolder;

    private CellItem openedFolderItem;

    /**
     * Extra rows that cells below an open folder move down, covering cells that straddle the
     * folder's bottom edge.
     */
    private int folderExtraOffset = 0;

    private int folderDividerHeight = 0;

    private int folderDividerPadding = 0;

    /**
     * Vertical band of one divider: its height plus its padding above and below.
     */
    private int folderDividerTotalHeight = 0;

    /**
     * Views of the open folder's children, in the order they were added.
     */
    private ArrayList<CellView> folderChildren = new ArrayList<CellView>();

    private FolderAddClickListener folderAddClickListener;

    private FolderSelection folderSelection = new FolderSelection();

    /**
     * Top divider (index 0) and bottom divider (index 1) around an open folder's content, created
     * on first use and reused afterwards.
     */
    private FolderDividerView[] folderDividers = new FolderDividerView[] {
            null, null
    };

    private final ChildProvider directChildProvider = new ChildProvider() {
        @Override
        public View getChild(int index) {
            return getChildAt(index);
        }
    };

    private final ChildProvider folderChildProvider = new ChildProvider() {
        @Override
        public View getChild(int index) {
            return index < 0 || index >= folderChildren.size() ? null : folderChildren.get(index);
        }
    };

    private Random random;

    public CellLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        cellAnimator = new CellAnimator(this);
        random = new Random();
        drawMatrix = new Matrix();
        transformation = new Transformation();

        // The decelerate interpolator shapes the startScroll animations used by smoothScrollToY,
        // scrollDownBy and scrollUpBy.
        scroller = ScrollerCompat.create(context, new DecelerateInterpolator(0.75f));
        overScrollHelper = new OverScrollHelper(this);

        // The column count comes from a resource here and can later change only to 4 or 6 through
        // setCellColumnsCount.
        cellColumns = getConfiguredCellColumns();
        Resources res = getResources();
        // One dimension seeds all four bounds and the saved left and right bounds that edit mode
        // animates back to.
        boundLeft = res.getDimensionPixelSize(
                R.dimen.celllayout_bound_divider);
        boundTop = boundLeft;
        boundRight = boundLeft;
        boundBottom = boundLeft;
        savedBoundLeft = boundLeft;
        savedBoundRight = boundRight;
        editScalePadding = res.getDimensionPixelSize(
                R.dimen.celllayout_edit_scale_padding);
        folderDividerHeight = res.getDimensionPixelSize(R.dimen.celllayout_folder_divider);
        folderDividerPadding = res.getDimensionPixelSize(R.dimen.celllayout_folder_divider_padding);
        cellPadding = res
                .getDimensionPixelSize(R.dimen.cell_divider);

        // Runs after the divider dimensions are read, since the total is derived from them.
        updateFolderDividerTotalHeight();

        // Slop and fling limits are scaled for the device density; they decide when a move becomes
        // a scroll and when a release flings.
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();

        changedViews = new HashSet<CellView>(64);
        animatingViews = new SparseArrayCompat<CellView>();
    }

    /**
     * Example: divider height 4 and padding 8 give 4 + 2 * 8 = 20 px, the space one divider takes
     * in layout and in hit tests.
     */
    private void updateFolderDividerTotalHeight() {
        folderDividerTotalHeight = folderDividerHeight + folderDividerPadding * 2;
    }

    public int getConfiguredCellColumns() {
        return getResources().getInteger(R.integer.cell_columns);
    }

    /**
     * Sets or clears only the bits of mask in stateFlags; other bits are kept.
     */
    final void setStateFlag(int mask, boolean flag) {
        if (flag) {
            stateFlags |= mask;
        } else {
            stateFlags &= ~mask;
        }
    }

    final boolean isStateFlagSet(int mask) {
        return (stateFlags & mask) != 0;
    }

    /**
     * Accepts only 4 or 6, and only when that is a change. Any open folder is closed first, so
     * every child examined below is a top-level cell or a folder view.
     */
    public void setCellColumnsCount(int columns) {
        if ((columns == 4 || columns == 6) && cellColumns != columns) {
            int src = cellColumns;
            cellColumns = columns;

            closeFolder();

            // Every child is cast to CellView, so this method requires that all children are
            // CellViews.
            int cc = getChildCount();
            ArrayList<CellItem> list = new ArrayList<CellItem>(cc);
            ArrayList<CellItem> folders = new ArrayList<CellItem>();
            for (int i = 0; i < cc; i++) {
                CellView cellView = (CellView) getChildAt(i);
                CellItem item = cellView.getCellItem();
                list.add(item);
                if (item.isFolder()) {
                    folders.add(item);
                }
            }

            // src is the old column count; the top-level items and each folder's children are
            // passed to ColumnResizser separately.
            final boolean handled = ColumnResizser.resolveCellOverlap(list, src, cellColumns);
            boolean changedFolderContent = false;
            if (folders != null && !folders.isEmpty()) {
                for (int i = 0, size = folders.size(); i < size; i++) {
                    CellItem folder = folders.get(i);
                    if (folder.getChildCount() > 0) {
                        boolean changed = ColumnResizser.resolveCellOverlap(
                                folder.getChildren(), src, cellColumns);
                        changedFolderContent = (changedFolderContent || changed);
                    }
                }
            }

            // Folders whose children were rearranged have those children reported and their extent
            // recomputed, so later layout reserves the right number of rows.
            if (changedFolderContent) {
                for (CellItem itemObj : folders) {
                    FolderItem folder = (FolderItem) itemObj;
                    if (folder.getChildCount() > 0) {
                        notifyCellsChanged(folder.getChildren());
                        folder.recomputeExtent();
                    }
                }
            }

            // When the top-level resolve returns true, params are reloaded from the items, the row
            // count is recomputed and empty rows are squeezed out with slides before the listener
            // sees the new positions; otherwise only a relayout is requested.
            if (handled) {
                refreshCellLayoutParams();
                recalculateRowCount();
                computeShiftRecords(false);
                applyShiftRecords(true);
                notifyCellsChanged(list);
            } else {
                requestLayout();
            }
        }
    }

    /**
     * Content height from the last onLayout, including bounds, extra offsets and open-folder
     * dividers; it can exceed the view height.
     */
    public int getTotalHeight() {
        return totalHeight;
    }

    private int totalHeight;

    /**
     * A negative argument leaves that side unchanged. A layout is requested when any value differs
     * from the current bounds and at least one argument is non-negative.
     */
    public void setBoundPadding(int left, int top, int right, int bottom) {
        if (boundLeft != left || boundTop != top
                || boundRight != right || boundBottom != bottom) {
            boolean changed = true;
            if (left >= 0) {
                changed = false;
                boundLeft = left;
            }
            if (top >= 0) {
                changed = false;
                boundTop = top;
            }
            if (right >= 0) {
                changed = false;
                boundRight = right;
            }
            if (bottom >= 0) {
                changed = false;
                boundBottom = bottom;
            }

            // The saved left and right bounds are the resting values that animateEditMode widens
            // from and returns to, so they follow every explicit change.
            savedBoundLeft = boundLeft;
            savedBoundRight = boundRight;

            if (!changed) {
                requestLayout();
            }
        }
    }

    /**
     * Changes trigger a layout only when a value really differs.
     */
    public void setExtraOffsets(int top, int bottom) {
        boolean changed = false;
        if (extraTop != top) {
            extraTop = top;
            changed = true;
        }
        if (extraBottom != bottom) {
            extraBottom = bottom;
            changed = true;
        }
        if (changed) {
            requestLayout();
        }
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public int getBoundRight() {
        return boundRight;
    }

    public int getBoundBottom() {
        return boundBottom;
    }

    /**
     * A new gap also changes the block width at the next measure, since onMeasure subtracts
     * (columns - 1) gaps from the width.
     */
    public void setCellPadding(int cellPadding) {
        if (this.cellPadding != cellPadding) {
            this.cellPadding = cellPadding;
            updateFolderDividerTotalHeight();
            requestLayout();
        }
    }

    public int getCellColumns() {
        return cellColumns;
    }

    public int getCellRowCount() {
        return cellRowCount;
    }

    public int getCellBlockWidth() {
        return cellBlockWidth;
    }

    public void setFolderAddClickListener(FolderAddClickListener listener) {
        folderAddClickListener = listener;
    }

    public void setOnScrollAdjustListener(OnScrollAdjustListener listener) {
        scrollAdjustListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnBlankAreaClickListener(OnBlankAreaClickListener listener) {
        blankAreaClickListener = listener;
    }

    public void setOnCellViewChangedListener(CellViewChangeListener listener) {
        cellViewChangeListener = listener;
    }

    /**
     * Passes the view and item to the listener's onCellViewDeleted; removeCellView calls this
     * after taking a cell out.
     */
    protected void notifyCellAdded(CellView cellView, CellItem item) {
        if (cellViewChangeListener != null) {
            cellViewChangeListener.onCellViewDeleted(cellView, item);
        }
    }

    /**
     * Forwards to the listener's onCellViewChanged; finishFolderSelection uses it for cells added
     * to a folder whose cell id differs from getFolderType.
     */
    protected void notifyCellRemoved(CellView cellView, CellItem item) {
        if (cellViewChangeListener != null) {
            cellViewChangeListener.onCellViewChanged(cellView, item);
        }
    }

    protected void notifyCellsChanged(List<CellItem> items) {
        if (cellViewChangeListener != null) {
            cellViewChangeListener.onCellsChanged(items);
        }
    }

    protected void notifyFolderChanged(FolderCellView folderCellView, FolderItem folderItem) {
        if (cellViewChangeListener != null) {
            cellViewChangeListener.onFolderChanged(folderCellView, folderItem);
        }
    }

    /**
     * Each added child is brought into the current layout mode and 1x1-title setting, so views
     * added later, such as folder children, match the ones already present.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditableView) {
            if (isLayoutMode()) {
                ((EditableView) child).enterLayoutMode();
            } else {
                ((EditableView) child).exitLayoutMode();
            }
        }
        if (child instanceof CellConfig) {
            ((CellConfig) child).setShow1x1Title(show1x1Title);
        }
    }

    /**
     * Both specs must be EXACTLY. The block width is the width left after both side bounds and the
     * column gaps, divided by the column count: 1080 px wide with bounds of 10 and 10, 4 columns
     * and a 10 px gap gives (1080 - 20 - 30) / 4 = 257 px, with the remainder dropped.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getExactMeasureSize(widthSpec),
                getExactMeasureSize(heightSpec));
        cellBlockWidth = (getMeasuredWidth() - boundLeft
                - boundRight - (cellColumns - 1) * cellPadding)
                / cellColumns;
        // Children are measured only after the block width is known, since their sizes are
        // multiples of it.
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            final View child = getChildAt(i);
            measureChildCell(child);
        }
    }

    /**
     * Regular cells get exact sizes of span times block width plus the gaps they cover. Draggable
     * cells are virtual views, and among them only folder dividers are measured.
     */
    private void measureChildCell(View child) {
        CellView cellView = (CellView) child;
        if (cellView.isDraggable()) {
            measureVirtualCell((VirtualCellView) cellView);
        } else {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = lp.spanX * cellBlockWidth;
            int childHeight = lp.spanY * cellBlockWidth;
            int hPadding = (lp.spanX - 1) * cellPadding;
            int vPadding = (lp.spanY - 1) * cellPadding;
            lp.width = childWidth + hPadding;
            lp.height = childHeight + vPadding;
            child.measure(
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
    }

    private void measureVirtualCell(VirtualCellView vcell) {
        if (vcell instanceof FolderDividerView) {
            measureFolderDivider((FolderDividerView) vcell);
        }
    }

    /**
     * A divider spans the full width between the side bounds and has the fixed divider height.
     */
    private void measureFolderDivider(FolderDividerView view) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int w = getMeasuredWidth() - boundLeft - boundRight;
        int h = folderDividerHeight;
        lp.width = w;
        lp.height = h;
        view.measure(
                MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    /**
     * Same sizing as measureChildCell, without measuring: a 2x1 span with a 257 px block and a 10
     * px gap gets 2 * 257 + 10 = 524 by 257. Callers use it to lay a cell out at once after its
     * span or position changed.
     */
    public LayoutParams computeChildSize(LayoutParams lp) {
        int childWidth = lp.spanX * cellBlockWidth;
        int childHeight = lp.spanY * cellBlockWidth;
        int hPadding = (lp.spanX - 1) * cellPadding;
        int vPadding = (lp.spanY - 1) * cellPadding;
        lp.width = childWidth + hPadding;
        lp.height = childHeight + vPadding;
        return lp;
    }

    /**
     * Throws instead of picking a size, so the parent must give this layout fixed dimensions.
     */
    private int getExactMeasureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("CellLayout can only be used in EXACTLY mode.");
        }
        return size;
    }

    /**
     * Cancelling the bounds animator stops it from changing bounds and requesting layout once the
     * view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (editAnimator != null) {
            editAnimator.cancel();
        }
    }

    /**
     * Places every child, then derives cellRowCount, totalHeight, the visible row count and the
     * scroll range from the occupied rows.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lastRowWithChild = 0;

        int cc = getChildCount();

        final boolean openedFolder = isFolderOpen();

        for (int i = 0; i < cc; i++) {
            final CellView child = (CellView) getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            CellItem item = child.getCellItem();

            // Virtual cells, and the folder's own children while a folder is open, are left out of
            // the row count; the folder's rows are added back below as a whole.
            if (!child.isDraggable()) {
                if (!openedFolder || !item.isInContainer()) {
                    int lastRowOfCurrentItem = lp.cellY + lp.getSpanY();
                    if (lastRowOfCurrentItem > lastRowWithChild) {
                        lastRowWithChild = lastRowOfCurrentItem;
                    }
                }
            }
            layoutChildCell(child, lp);
        }

        int folderExtraHeight = 0;
        if (openedFolder) {
            final CellItem folder = openedFolderItem;
            // Adds the folder's extent plus the rows of cells straddling its bottom edge, matching
            // the shift that layoutChildCell gives cells below the folder.
            lastRowWithChild += ((FolderItem) folder).getExtent() + folderExtraOffset;

            // Two dividers' worth of pixels, one above and one below the inline folder content.
            folderExtraHeight += folderDividerTotalHeight * 2;
        }

        cellRowCount = lastRowWithChild;

        int h = 0;
        int rowCount = lastRowWithChild;
        // Example: 5 rows with a 100 px block, a 10 px gap, 10 px bounds and no extras give 4 * 10
        // + 5 * 100 + 20 = 560 px.
        h += folderExtraHeight + ((rowCount - 1 > 0 ? rowCount - 1 : 0) * cellPadding
                + rowCount * cellBlockWidth + boundTop + boundBottom + extraTop + extraBottom + 0);

        totalHeight = h;

        // Counts half a gap per row: 800 px tall with a 100 px block and a 10 px gap gives
        // ceil(800 / 105) = 8.
        visibleRowCount = (int) Math.ceil((float) getHeight()
                / (cellBlockWidth + (cellPadding >> 1)));

        // Zero when the content fits, so dragging cannot scroll the content away from the top.
        scrollRange = Math.max(totalHeight, getMeasuredHeight()) - getMeasuredHeight();
        overScrollHelper.setScrollRange(0, scrollRange);
        // While a drag is in progress, the over-scroll spring back is left to the release.
        if (!scrolling) {
            invalidateScroll();
        }
    }

    /**
     * Unlike onLayout, this counts every child, including virtual ones and folder children at
     * their stored rows, and lays nothing out.
     */
    public void recalculateRowCount() {
        int lastRowWithChild = 0;
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int lastRowOfCurrentItem = lp.cellY + lp.getSpanY();
            if (lastRowOfCurrentItem > lastRowWithChild) {
                lastRowWithChild = lastRowOfCurrentItem;
            }
        }
        cellRowCount = lastRowWithChild;
    }

    /**
     * Copies each item's position and span into its layout params and skips children without
     * params; the move happens in the requested layout pass.
     */
    public void refreshCellLayoutParams() {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            CellView child = (CellView) getChildAt(i);
            CellItem item = child.getCellItem();
            LayoutParams lp = child.getCellLayoutParams();
            if (lp != null) {
                lp.setCellPosition(item.getCellX(), item.getCellY());
                lp.setSpan(item.getSpanX(), item.getSpanY());
            }
        }
        requestLayout();
    }

    /**
     * Converts a cell's row and column into pixel bounds, using its already computed width and
     * height and applying the open folder's shifts.
     */
    private void layoutChildCell(final View child, LayoutParams lp) {
        int curExtra = 0;

        final boolean folderOpen = openedFolder != null;

        CellView cellView = (CellView) child;
        if (cellView.isDraggable()) {
            layoutVirtualCell((VirtualCellView) cellView);
        } else {
            final CellItem item = cellView.getCellItem();
            // A cell that starts left of the grid or runs past the last column is moved to column
            // 0 in both the item and its params; for example, a 2-wide cell at column 3 of a
            // 4-column grid ends at 5 and is moved.
            if (lp.cellX < 0 || lp.getRightColumn() > cellColumns) {
                item.setCellX(0);
                lp.cellX = item.getCellX();
            }
            if (item != null) {
                int row = lp.cellY;
                int col = lp.cellX;

                // Cells below an opened folder are pushed down past its content and dividers.
                if (folderOpen && item != openedFolderItem) {
                    FolderItem folder = (FolderItem) openedFolderItem;
                    final int fe = folder.getExtent();
                    final int fy = folder.getCellY();
                    final int fb = fy + folder.getSpanY();
                    final int fPaddingOffsetY = -cellPadding;
                    // Folder children keep folder-relative rows, so they are placed from the
                    // folder's bottom row and start one divider band lower, less one gap.
                    if (item.isInContainer()) {
                        row += fb;
                        curExtra = folderDividerTotalHeight + fPaddingOffsetY;
                    } else if (row >= fb || lp.getBottomRow() > fb) {
                        row += fe + folderExtraOffset;
                        curExtra = folderDividerTotalHeight * 2 + fPaddingOffsetY * 2;
                    }
                }

                // Each column and row advances one block plus one gap: column 2 with a 100 px
                // block, a 10 px gap and a 10 px left bound starts at 2 * 110 + 10 = 230.
                int offsetX = cellPadding * col + cellBlockWidth * col
                        + boundLeft;
                int offsetY = cellPadding * row + cellBlockWidth * row
                        + boundTop + extraTop + curExtra;

                child.layout(offsetX, offsetY, offsetX + lp.width, offsetY
                        + lp.height);
            }
        }
    }

    private void layoutVirtualCell(VirtualCellView vcell) {
        if (vcell instanceof FolderDividerView) {
            layoutFolderDivider((FolderDividerView) vcell);
        }
    }

    /**
     * The top divider sits just under the folder's bottom row, and the bottom divider sits below
     * the folder's extent rows. Both reload the current folder's position into their params on
     * every layout.
     */
    private void layoutFolderDivider(FolderDividerView view) {
        FolderItem item = (FolderItem) view.getCellItem();
        if (item != null) {
            FolderItem folder = (FolderItem) openedFolderItem;
            LayoutParams lp = view.getCellLayoutParams();
            lp.loadFromItem(folder);
            int row = lp.getBottomRow();
            int fPaddingOffsetY = -cellPadding;

            int curExtra = 0;
            if (view == folderDividers[1]) {
                curExtra = folderDividerTotalHeight + fPaddingOffsetY;
                row += folder.getExtent();
            }

            // The divider is pulled up by one gap and starts folderDividerPadding into its band,
            // so its line sits between equal paddings.
            int offsetY = cellPadding * row + cellBlockWidth * row
                    + boundTop + extraTop + curExtra - cellPadding + folderDividerPadding;
            view.layout(boundLeft, offsetY,
                    boundLeft + lp.width, offsetY + lp.height);
        }
    }

    private CellView createCellView(CellItem item) {
        return CellViewFactory.createCellView(getContext(), item);
    }

    /**
     * Adds only a view that has no parent. If addView throws, the view is taken out again and a
     * fallback view built from the same item is added in its place; true is returned only when the
     * original view was added.
     */
    boolean addCellViewSafely(CellView child) {
        boolean added = false;
        if (child != null && child.getParent() == null) {
            try {
                addView(child);
                added = true;
            } catch (Exception e) {
                e.printStackTrace();
                removeView(child);
                CellView cellView = CellViewFactory.createFallbackCellView(getContext(),
                        child.getCellItem());
                addView(cellView);
            }
        }
        return added;
    }

    /**
     * Opening a different folder closes the current one first. The folder's children become child
     * views tracked in folderChildren, two divider views are added, and a scroll is scheduled when
     * the folder content would end past the visible rows.
     */
    public void openFolder(CellView folderCellView) {
        if (openedFolder != folderCellView && folderCellView != null) {
            if (openedFolder != null) {
                closeFolder();
            }

            setOpenedFolder(folderCellView);

            final FolderItem folder = (FolderItem) openedFolderItem;
            List<CellItem> children = folder.getChildren();
            // An empty folder opens as well: its top divider carries the "+" that adds apps.
            if (children == null) {
                children = Collections.emptyList();
            }
            if (openedFolderItem != null) {

                // folderExtraOffset is the largest number of rows that any other cell straddling
                // the folder's bottom edge has above that edge. With folder bottom row 2 and a
                // 2-tall cell at row 1 it is 1, so that cell moves by extent + 1 and starts below
                // the folder content.
                int cc = getChildCount();
                final int folderBottomRow = folder.getCellY() + folder.getSpanY();
                int extraRows = 0;
                for (int i = 0; i < cc; i++) {
                    CellView child = (CellView) getChildAt(i);
                    if (child != folderCellView) {
                        CellItem item = child.getCellItem();
                        final int childBottom = item.getCellY() + item.getSpanY();
                        if (childBottom > folderBottomRow && item.getCellY() < folderBottomRow) {
                            int s = folderBottomRow - item.getCellY();
                            if (s > extraRows) {
                                extraRows = s;
                            }
                        }
                    }
                }
                folderExtraOffset = extraRows;

                for (CellItem child : children) {
                    CellView cellView = createCellView(child);
                    if (cellView != null) {
                        addFolderChild(cellView);
                    }
                }

                // Both dividers share one copy of the folder item; index 0 is the top divider that
                // gets the add-click listener, and index 1 is the bottom one without a title.
                int[] dividerIndexes = new int[] {
                        0, 1
                };
                final FolderItem dividerItem = new FolderItem(openedFolderItem);
                for (int i = 0; i < dividerIndexes.length; i++) {
                    FolderDividerView view = getOrCreateFolderDivider(dividerIndexes[i],
                            dividerItem);

                    LayoutParams lp = new LayoutParams();
                    lp.loadFromItem(dividerItem);
                    view.setLayoutParams(lp);

                    addCellViewSafely(view);
                    view.scheduleRefresh();
                }

                ((FolderCellView) folderCellView).setOpened(true);

                // The visible rows are refreshed first, since the scroll test compares the
                // folder's last row with them.
                updateVisibleRows();
                final int extent = folder.getExtent();
                if (folderBottomRow + extent > visibleRowEnd
                        && folderBottomRow + extent > visibleRowCount) {
                    // Posted so it runs after the layout requested below. The distance is the
                    // folder content plus both dividers, capped at one view height: extent 3 with
                    // a 100 px block and 20 px divider bands gives 340 px.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            int offset = extent * cellBlockWidth + folderDividerTotalHeight * 2;
                            offset = Math.min(getHeight(), offset);
                            smoothScrollToY(0, offset + getScrollY());
                        }
                    });
                }
            }

            requestLayout();
        }
    }

    /**
     * Folder row shifting pairs folderChildren entries with viewRecords and the folder item's
     * children by index, so views are added in the folder item's child order, as openFolder does.
     */
    public void addFolderChild(CellView view) {
        folderChildren.add(view);
        addCellViewSafely(view);
    }

    /**
     * Divider views are created once per index and reused across folder openings, with only their
     * item replaced; the top one gets the current add-click listener on every call, and any index
     * other than 0 or 1 throws.
     */
    private FolderDividerView getOrCreateFolderDivider(int index, CellItem item) {
        if (index < 0 || index >= folderDividers.length) {
            throw new ArrayIndexOutOfBoundsException("Folder divider view count is "
                    + folderDividers.length + ", but you want index of " + index);
        }
        FolderDividerView v = folderDividers[index];
        if (v == null) {
            v = new FolderDividerView(getContext(), item);
            folderDividers[index] = v;
            if (index == 1) {
                v.setShowTitle(false);
            }
            v.ensureChildViews();
        } else {
            v.setCellItem(item);
        }
        if (index == 0) {
            v.setAddClickListener(folderAddClickListener);
        }
        return v;
    }

    /**
     * Returns a divider only while it is attached, that is, while a folder is open.
     */
    public FolderDividerView getFolderDivider(int index) {
        if (index >= 0 && index < folderDividers.length) {
            FolderDividerView v = folderDividers[index];
            return v != null && v.getParent() != null ? v : null;
        }
        return null;
    }

    /**
     * Does nothing and returns false unless the given view is the opened folder. Only views whose
     * items are still in a container are removed, so a child already dragged out of the folder
     * stays in the layout.
     */
    public boolean closeFolderIfOpen(CellView folderCellView) {
        boolean closed = false;
        if (folderCellView != null && folderCellView == openedFolder) {
            final int N = folderChildren.size();
            for (int i = 0; i < N; i++) {
                CellView view = folderChildren.get(i);
                if (view.getCellItem().isInContainer()) {
                    removeView(view);
                }
            }
            removeView(folderDividers[0]);
            removeView(folderDividers[1]);
            folderChildren.clear();
            // Clears views still running removal animations, so no closed folder child keeps
            // drawing.
            clearDisappearingChildren();

            setOpenedFolder(null);
            ((FolderCellView) folderCellView).setOpened(false);

            requestLayout();
            closed = true;
        }
        return closed;
    }

    public boolean closeFolder() {
        return closeFolderIfOpen(openedFolder);
    }

    /**
     * Returns true when it opened the folder and false when it closed it. With null and a folder
     * open, openFolder ignores the call, yet true is returned.
     */
    public boolean toggleFolder(CellView folderCellView) {
        boolean opened = false;
        if (openedFolder != folderCellView) {
            openFolder(folderCellView);
            opened = true;
        } else {
            closeFolderIfOpen(folderCellView);
        }
        return opened;
    }

    /**
     * Places the child's item at a free spot in the folder, adds it to the folder item and removes
     * its view. The addition is also recorded in folderSelection, so commitFolderSelection can
     * take it back or finishFolderSelection can keep it.
     */
    public boolean addCellToFolder(CellView child, FolderCellView folderCellView,
            boolean movingCell) {
        final CellItem folderCellItem = folderCellView.getCellItem();
        final CellItem childItem = child.getCellItem();
        if (folderCellItem instanceof FolderItem) {
            FolderItem folder = (FolderItem) folderCellItem;

            // An empty folder takes the child at its origin; otherwise findFreeSpanInLine scans
            // the folder's own occupancy map over its extent rows.
            if (folder.getChildCount() == 0) {
                childItem.setCellX(0);
                childItem.setCellY(0);
            } else {
                int[] lines = buildLineUsageMap(folder.getChildren(), folder.getExtent());
                int[] position = new int[2];
                findFreeSpanInLine(lines, childItem.getSpanX(), childItem.getSpanY(), position);
                childItem.setCellX(position[0]);
                childItem.setCellY(position[1]);
            }

            folder.addItem(childItem);

            folderSelection.setFolder(folderCellView);
            folderSelection.addCell(child);

            if (child.getParent() != null) {
                removeView(child);
            }
            // When the cell was dragged in, the row its view left may now be empty, so empty rows
            // are squeezed out with a slide.
            if (movingCell) {
                requestLayout();

                computeShiftRecords(false);
                applyShiftRecords(true);

                requestLayout();
            }
            // Outside edit mode, changed cells are reported at once; in edit mode they wait until
            // edit mode ends.
            if (!isEditMode()) {
                flushChangedViews();
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the child's item from the folder, and a folder left empty is itself removed through
     * removeCellView. When the folder is open, the child view leaves folderChildren and the
     * layout, and then the remaining folder cells are compacted or, for an emptied folder, the
     * folder is closed.
     */
    public boolean removeCellFromFolder(CellView folderCellView, CellView child) {
        boolean removed = false;
        if (folderCellView != null && child != null) {
            final FolderItem folder = (FolderItem) folderCellView.getCellItem();

            folder.removeItem(child.getCellItem(), true);
            boolean deleted = folder.getChildCount() == 0;
            if (deleted) {
                removeCellView(folderCellView);
            }

            if (folderCellView == openedFolder) {
                folderChildren.remove(child);
                if (child.getParent() != null) {
                    removeView(child);
                }
                if (!deleted) {
                    rearrangeFolderCells(null);
                    requestLayout();
                } else {
                    closeFolderIfOpen(folderCellView);
                }
            }

            folderCellView.scheduleRefresh();

            removed = true;
        }

        return removed;
    }

    /**
     * Keeps openedFolder and openedFolderItem in step; clearing also empties folderChildren but
     * removes no views.
     */
    protected void setOpenedFolder(CellView view) {
        if (view != null) {
            openedFolder = view;
            openedFolderItem = openedFolder.getCellItem();
        } else {
            openedFolder = null;
            openedFolderItem = null;
            folderChildren.clear();
        }
    }

    public FolderCellView getOpenedFolder() {
        return (FolderCellView) openedFolder;
    }

    /**
     * Converts the point to content coordinates and accepts it from the bottom edge of the top
     * divider down to the bottom edge of the bottom divider, the band holding the folder's
     * children and the bottom divider.
     */
    public boolean isInFolderDividerArea(int x, int y) {
        boolean accept = false;
        if (isFolderOpen()) {
            x += getScrollX();
            y += getScrollY();

            FolderDividerView topView = folderDividers[0];
            FolderDividerView bottomView = folderDividers[1];

            if (topView != null && bottomView != null) {
                if (y >= topView.getBottom() && y <= bottomView.getBottom()) {
                    accept = true;
                }
            }
        }
        return accept;
    }

    public boolean isFolderOpen() {
        return openedFolder != null;
    }

    /**
     * Closes the opened folder and runs the action once the closed layout is in place. Returns
     * false, without running the action, when no folder was open.
     */
    public boolean closeFolderThen(CellView cell, Runnable action) {
        if (!closeFolder()) {
            return false;
        }
        if (action != null) {
            post(action);
        }
        return true;
    }

    /** Resumes the live cells; cells left hidden by a launch animation show again. */
    @Override
    public void onResume() {
        clearLaunchAnimations();
        final int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            final View child = getChildAt(i);
            if (child instanceof EditableView) {
                ((EditableView) child).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        final int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            final View child = getChildAt(i);
            if (child instanceof EditableView) {
                ((EditableView) child).onPause();
            }
        }
    }

    /**
     * Also removes the pending delayed long-press check, which is separate from each child's own
     * long-press handling.
     */
    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        cancelLongPressCheck();

        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            child.cancelLongPress();
        }
    }

    /**
     * Any running scroll or over-scroll is stopped, so the 500 ms animation starts from the
     * current position; computeScroll then drives it frame by frame.
     */
    public void smoothScrollToY(int xOrigin, int finalY) {
        scroller.abortAnimation();
        overScrollHelper.abort();
        int dy = finalY - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, 500);
        invalidate();
    }

    /**
     * The velocity is negated because a downward finger speed is positive but means scrolling
     * toward the top, that is, toward a smaller scrollY.
     */
    private void flingScroll(float velocity) {
        // Allows a small overshoot past both ends of the scroll range.
        scroller.fling(0, getScrollY(), 0, -(int) velocity, 0, 0, -12,
                scrollRange + 12);
        invalidate();
    }

    public boolean isEditMode() {
        return (stateFlags & FLAG_EDIT) != 0;
    }

    /**
     * The bounds animation and the per-cell updates run only on a real change of the edit flag.
     */
    public void setCellEditMode(boolean editMode) {
        if (isEditMode() != editMode) {
            setStateFlag(FLAG_EDIT, editMode);
            animateEditMode(isEditMode());
            invalidate();
        }
    }

    public void setEnableLaunchAnimation(boolean enabled) {
        setStateFlag(FLAG_ENABLE_LAUNCH_ANIMATION, enabled);
    }

    public boolean isLaunchAnimationEnabled() {
        return isStateFlagSet(FLAG_ENABLE_LAUNCH_ANIMATION);
    }

    private Rect tmpRect = new Rect();

    /**
     * Only the top-left corner and spanX matter: the point tested is the centre of a one-block
     * square at (l, t), so with a 100 px block a drop at (120, 120) is tested at (170, 170).
     */
    public boolean findCellForRect(int l, int t, int w, int h, int spanX,
            boolean inFolder, int[] arr) {
        tmpRect.left = l;
        tmpRect.top = t;
        tmpRect.right = tmpRect.left + cellBlockWidth;
        tmpRect.bottom = tmpRect.top + cellBlockWidth;
        return calculateCellForPoint(spanX, inFolder, tmpRect.centerX(),
                tmpRect.centerY(), arr);
    }

    /**
     * Maps a point to the grid cell containing it. Returns true if the row had to be clamped.
     */
    public boolean calculateCellForPoint(int spanX, boolean inFolder, int x,
            int y, int[] arr) {
        y += getScrollY();

        int offsetX = x - boundLeft;
        int offsetY = y - boundTop - extraTop;

        // Dividing by the block width alone ignores the gaps, so cx and cy can start too high, and
        // the loop below walks them back. With block 100, gap 10, bounds 10 and point (225, 225),
        // both start at 2; column and row 2 begin at 230 > 225, so both drop to 1, whose starts at
        // 120 pass.
        int cx = offsetX / cellBlockWidth;
        int cy = offsetY / cellBlockWidth;

        // The column is clamped so that the whole span fits: a 2-wide span in 4 columns can start
        // at most at column 2.
        if (cx < 0 || cx > cellColumns - spanX) {
            cx = (cx < 0 ? 0 : cellColumns - spanX);
        }

        final boolean openedFolder = isFolderOpen();

        // With a folder open, every row is tested one divider band lower, less one gap, whether it
        // lies above or below the folder.
        final int folderExtra = !openedFolder ? 0 : folderDividerTotalHeight;
        final int fPaddingOffsetY = !openedFolder ? 0 : -cellPadding;

        boolean across;
        boolean fullOut = false;
        // Rows have no lower stop inside the loop; a negative row is clamped to 0 afterwards.
        do {
            offsetX = cellPadding * cx + cellBlockWidth * cx + boundLeft;
            offsetY = cellPadding * cy + cellBlockWidth * cy + boundTop + extraTop
                    + fPaddingOffsetY + folderExtra;

            boolean passX = false;
            boolean passY = false;
            if (cx == 0) {
                passX = true;
            } else {
                if (offsetX > x) {
                    cx--;
                } else {
                    passX = true;
                }
            }

            if (offsetY > y) {
                cy--;
            } else {
                passY = true;
            }

            across = passX;
            fullOut = passY;
        } while (!fullOut || !across);

        // Returns true when the row was clamped to 0 or to cellRowCount, one past the last
        // occupied row.
        boolean across2 = false;
        if (cy < 0) {
            cy = 0;
            across2 = true;
        } else if (cy > cellRowCount) {
            cy = cellRowCount;
            across2 = true;
        }

        arr[0] = cx;
        arr[1] = cy;

        // For folder placement the row becomes relative to the folder's bottom row; it can turn
        // negative, which placeCellAt clamps.
        if (inFolder && openedFolderItem != null) {
            FolderItem folder = (FolderItem) openedFolderItem;
            arr[1] -= folder.getCellY() + folder.getSpanY();
        }
        return across2;
    }

    /**
     * The scroller takes priority over over-scroll, and a spring back starts only when neither is
     * moving and no drag is active. In edit mode the view redraws every frame, so the wobble
     * transform keeps advancing.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scroller.getCurrX();
            scrollTo(0, scroller.getCurrY());
            invalidate();
        } else if (overScrollHelper.computeOverScroll()) {
            invalidate();
            postScrollAdjust();
        } else {
            if (!scrolling) {
                invalidateScroll();
            }
            if (isStateFlagSet(FLAG_EDIT)) {
                invalidate();
            }
        }
    }

    private void postScrollAdjust() {
        if (scrollAdjustListener != null) {
            post(scrollAdjustRunnable);
        }
    }

    /**
     * Starts an over-scroll spring back when the helper's springBack returns true and redraws so
     * it runs.
     */
    public void invalidateScroll() {
        if (overScrollHelper.springBack()) {
            invalidate();
        }
    }

    /**
     * Once a vertical drag has passed the touch slop, every further move is taken from the
     * children. In edit mode the down event is taken too, so children get no touches while
     * editing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        final int action = ev.getAction();
        final float eventX = ev.getX();
        final float eventY = ev.getY();
        final int actionMasked = action & MotionEvent.ACTION_MASK;

        if (actionMasked == MotionEvent.ACTION_MOVE && scrolling) {
            intercepted = true;
        } else {
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = eventX;
                    touchDownY = eventY;
                    lastTouchX = eventX;
                    lastTouchY = eventY;

                    scrolling = false;

                    if (!isEditMode()) {
                        startLongPressCheck();
                    }

                    // pressedView is looked up only when no earlier press left one behind;
                    // setPressed then forwards the press to it through dispatchSetPressed.
                    if (pressedView == null) {
                        pressedView = getChildAtPoint((int) eventX, (int) eventY, true);
                        setPressed(true);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cancelLongPressCheck();
                    scrolling = false;
                    if (isPressed()) {
                        setPressed(false);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Only the vertical distance from the down point counts toward the slop.
                    if (Math.abs(eventY - touchDownY) >= touchSlop) {
                        scrolling = true;
                        cancelLongPressCheck();
                        setPressed(false);
                    }
                    // The move that starts scrolling is not intercepted yet.
                    return intercepted;
            }
            intercepted = scrolling || isEditMode() || super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

    /**
     * Any touch stops a running scroll or over-scroll. While a launch animation runs, events are
     * ignored and false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        overScrollHelper.abort();

        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float eventX = event.getX();
        final float eventY = event.getY();
        MotionEventCompat.getActionIndex(event);

        if (!animating) {

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = eventX;
                    touchDownY = eventY;
                    lastTouchX = eventX;
                    lastTouchY = eventY;

                    if (!isEditMode()) {
                        startLongPressCheck();
                    }

                    if (pressedView == null) {
                        pressedView = getChildAtPoint((int) eventX, (int) eventY, true);
                    }
                    setPressed(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // deltaY is measured from the previous event, while the slop test below uses
                    // the distance from the down point.
                    int deltaY = (int) (eventY - lastTouchY);

                    lastTouchX = eventX;
                    lastTouchY = eventY;

                    int oldY = getScrollY();
                    int rangeY = Math.abs(oldY);

                    if (Math.abs(eventY - touchDownY) >= touchSlop) {
                        scrolling = true;
                        cancelLongPressCheck();
                        setPressed(false);
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    boolean pullHandled = false;
                    boolean overScrollHandled = false;

                    // A finger moving down scrolls toward the top only as far as the top; once at
                    // the top, the move becomes an over-scroll pull. With scrollY 30 and a 50 px
                    // move the scroll is -30, and the remaining 20 px are not applied in this
                    // event.
                    if (deltaY > 0) {
                        if (oldY > 0) {
                            int d;
                            d = Math.max(-oldY, -deltaY);
                            scrollBy(0, d);
                            pullHandled = false;
                        } else {
                            overScrollHandled = overScrollHelper.pull(-deltaY);
                            pullHandled = true;
                        }
                    } else if (deltaY < 0) {
                        if (rangeY < scrollRange) {
                            int d;
                            d = Math.min(scrollRange - rangeY, -deltaY);
                            scrollBy(0, d);
                            pullHandled = false;
                        } else {
                            overScrollHandled = overScrollHelper.pull(-deltaY);
                            pullHandled = true;
                        }
                    }

                    // A redraw is needed when the content scrolled or when the pull changed the
                    // over-scroll.
                    if ((!pullHandled && deltaY != 0) || overScrollHandled) {
                        invalidate();
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (isPressed()) {
                        setPressed(false);
                    }
                    scrolling = false;
                    break;

                // Velocity is in pixels per second and capped at the system maximum.
                case MotionEvent.ACTION_UP:
                    cancelLongPressCheck();

                    VelocityTracker vt = velocityTracker;
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    float xVelocity = vt.getXVelocity();
                    float yVelocity = vt.getYVelocity();
                    float absY = Math.abs(yVelocity);
                    boolean isScrollingUD = absY > Math.abs(xVelocity);

                    // Still pressed means the touch never passed the slop and no long press
                    // consumed it, so it counts as a tap. On empty space the blank-area handler
                    // runs first, and performItemClick looks the child up again at the down point.
                    if (isPressed()) {
                        if (pressedView == null) {
                            onBlankAreaTap();
                        }
                        setPressed(false);
                        performItemClick();
                    }
                    // A fling needs mostly vertical motion, speed above the system minimum and no
                    // active over-scroll; otherwise any over-scroll springs back.
                    if (isScrollingUD && absY > minFlingVelocity && !overScrollHelper.isOverScrolled()) {
                        if (yVelocity < 0) {
                            flingScroll(yVelocity);
                        } else {
                            flingScroll(yVelocity);
                        }
                    } else {
                        invalidateScroll();
                    }
                    scrolling = false;
                    break;
            }

            handled = true;
        }

        return handled;
    }

    /**
     * A tap on empty space also leaves edit mode.
     */
    protected void onBlankAreaTap() {
        if (blankAreaClickListener != null) {
            blankAreaClickListener.onBlankAreaClick(this, (int) touchDownX, (int) touchDownY);
        }
        if (isEditMode()) {
            setCellEditMode(false);
        }
    }

    /**
     * editAnimator is cleared before the cancel, so the cancelled animator's end callback finds
     * that it is no longer current.
     */
    protected void animateEditMode(boolean editMode) {
        if (editAnimator != null) {
            BoundsAnimator tmp = editAnimator;
            editAnimator = null;
            tmp.cancel();
        }

        // The side bounds change only when the resting left bound is narrower than
        // editScalePadding. With resting 8 and padding 28, both sides move by +20 when entering,
        // and by 8 - 28 = -20 from there when leaving.
        boolean editing = savedBoundLeft - editScalePadding < 0;
        if (!editMode) {
            // Pending cell changes are reported before the cells leave edit mode.
            flushChangedViews();

            setCellViewInEditMode(false);

            if (editing) {
                int delta = savedBoundLeft - boundLeft;
                BoundsAnimator animator = new BoundsAnimator(0, delta, true);
                animator.start();
                editAnimator = animator;
            }

            if (folderDividers[0] != null) {
                folderDividers[0].setEditTitleShow(false);
            }
        } else {
            if (editing) {
                int delta = editScalePadding - savedBoundLeft;
                BoundsAnimator animator = new BoundsAnimator(0, delta, false);
                animator.start();
                editAnimator = animator;
            }
        }
    }

    protected void setCellViewInEditMode(boolean editMode) {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            CellView cv = (CellView) getChildAt(i);
            cv.setInCellEditMode(editMode);
        }
    }

    /**
     * Reports each cell collected by markChanged once, then forgets them all, even when no
     * listener is set.
     */
    protected void flushChangedViews() {
        if (cellViewChangeListener != null) {
            for (CellView cv : changedViews) {
                cellViewChangeListener.onCellViewChanged(cv, cv.getCellItem());
            }
        }
        changedViews.clear();
    }

    protected void markChanged(CellView cv) {
        changedViews.add(cv);
    }

    protected void unmarkChanged(CellView cv) {
        changedViews.remove(cv);
    }

    /**
     * The click target is found again from the down point rather than taken from pressedView,
     * which the preceding setPressed(false) has already cleared. The y offset adds scrollY because
     * child bounds are in content coordinates.
     */
    protected void performItemClick() {
        if (itemClickListener != null) {
            View child = getChildAtPoint((int) touchDownX, (int) touchDownY, true);
            if (child != null) {
                child.performClick();
                int childTouchX = (int) (touchDownX - child.getLeft());
                int childTouchY = (int) (touchDownY - child.getTop() + getScrollY());

                // Virtual cells still get performClick but are not reported to the listener.
                if (child instanceof CellView && ((CellView) child).isDraggable()) {
                    LogUtil.debug("CellLayout", "click item virtaul view");
                } else {
                    itemClickListener.onItemClick(child, childTouchX, childTouchY);
                }
            } else {
                LogUtil.debug("CellLayout", "click item view, but it is null!!");
            }
        }
    }

    /**
     * Virtual cells reach the listener only when they are resizable. If the listener accepts, the
     * press is cleared, so the following up event is not taken as a tap.
     */
    protected void performItemLongClick() {
        if (itemLongClickListener != null) {
            View child = getChildAtPoint((int) touchDownX, (int) touchDownY, true);
            if (child != null) {
                child.performLongClick();
                if (child instanceof CellView) {
                    CellView cellView = (CellView) child;
                    if (cellView.isDraggable()) {
                        LogUtil.info("CellLayout", "long click virtual view");
                        if (!cellView.isResizable()) {
                            return;
                        }
                    }
                }
                if (itemLongClickListener.onItemLongClick(child)) {
                    setPressed(false);
                }
            } else {
                LogUtil.warn(new String[] {
                        "CellLayout", "click item view, but it is null!!"
                });
            }
        }
    }

    /**
     * Forwards press changes only to the cell under the finger and plays a 50 ms press animation
     * anchored at the touch point inside it, reversed on release. Releasing forgets pressedView,
     * so the next down event looks it up again.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        if (pressedView != null) {
            pressedView.setPressed(pressed);
            if (shouldAnimatePress()) {
                int childTouchX = (int) (touchDownX - pressedView.getLeft());
                int childTouchY = (int) (touchDownY - pressedView.getTop() + getScrollY());
                PressAnimation animation = new PressAnimation(childTouchX, childTouchY, !pressed);
                animation.setDuration(50L);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                pressedView.startAnimation(animation);
            }
        }
        if (!pressed) {
            pressedView = null;
        }
    }

    /**
     * Takes view coordinates, adds the scroll offset and returns the first child in child order
     * whose bounds contain the point, or null. With listRelatedTouchPoint true, GONE children
     * count as well.
     */
    public View getChildAtPoint(int visualX, int visualY, boolean listRelatedTouchPoint) {
        visualY += getScrollY();
        View result = null;
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child != null && (listRelatedTouchPoint || child.getVisibility() != View.GONE)) {
                child.getHitRect(hitRect);
                if (hitRect.contains(visualX, visualY)) {
                    result = child;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Fires the long press only if the layout is still pressed and attached and has not been
     * detached and re-attached since the check was posted, which the window attach count reveals.
     */
    private class LongPressChecker implements Runnable {
        private int attachCount;

        @Override
        public void run() {
            if (isPressed() && getParent() != null && attachCount == getWindowAttachCount()) {
                performItemLongClick();
            }
        }

        public void recordAttachCount() {
            this.attachCount = getWindowAttachCount();
        }
    }

    private void startLongPressCheck() {
        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker();
        }
        longPressChecker.recordAttachCount();
        // The wait is twice the system long-press timeout.
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout() * 2);
    }

    private void cancelLongPressCheck() {
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    public boolean shouldAnimatePress() {
        return true;
    }

    public boolean isLayoutMode() {
        return layoutMode == LAYOUT_MODE;
    }

    /**
     * Forwarding to children and stopping auto upturn happen only on a real change of mode.
     */
    @Override
    public void exitLayoutMode() {
        if (isLayoutMode()) {
            layoutMode = 0;
            final int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                final View child = getChildAt(i);
                if (child instanceof EditableView) {
                    ((EditableView) child).exitLayoutMode();
                }
            }
            stopAutoUpturn();
        }
    }

    @Override
    public void enterLayoutMode() {
        if (!isLayoutMode()) {
            layoutMode = LAYOUT_MODE;
            final int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                final View child = getChildAt(i);
                if (child instanceof EditableView) {
                    ((EditableView) child).enterLayoutMode();
                }
            }
            // Visible rows are computed before auto upturn starts, since its runnable filters
            // cells by them.
            updateVisibleRows();
            startAutoUpturn();
        }
    }

    /**
     * Snaps the cell to the grid from x and y, rearranges the other cells around it, and requests
     * layout.
     */
    public void moveCell(CellView cellView, int x, int y, int w, int h, boolean fullDrop) {
        placeCellAt(cellView, x, y, w, h, fullDrop);

        requestLayout();
    }

    /**
     * Only a drop of a plain cell onto another cell merges: folders and widgets as the dragged
     * view, and widgets as the target, are refused. A dragged cell that came out of a folder is
     * reported as handled without any change.
     */
    public boolean handleDropOnCell(CellView lastDragView, CellView dragView, int dragX, int dragY) {
        boolean handled = false;

        if (lastDragView != null && !(lastDragView instanceof FolderCellView)
                && !(lastDragView instanceof WidgetCellView) && !(dragView instanceof WidgetCellView)) {
            if (lastDragView.getCellItem().isInContainer()) {
                handled = true;
            } else {
                int offsetX = dragX;
                int offsetY = dragY + getScrollY();
                dragView.getHitRect(hitRect);

                // Only the middle half of the target's height counts as a drop onto it.
                int yOff = Math.round(hitRect.height() / 4.0f);
                // Example: a 200 px tall target loses 50 px at the top and 50 px at the bottom.
                hitRect.top += yOff;
                hitRect.bottom -= yOff;

                if (hitRect.contains(offsetX, offsetY)) {
                    // A target inside an open folder is refused. A folder target takes the dragged
                    // cell, and any other target becomes a new folder together with it.
                    if (!dragView.getCellItem().isInContainer()) {
                        if (dragView instanceof FolderCellView) {
                            addCellToFolder(lastDragView, (FolderCellView) dragView, true);
                            dragView.scheduleRefresh();
                        } else {
                            createFolderFromCells(lastDragView, dragView);
                        }
                        handled = true;
                    }
                }

            }
        }
        return handled;
    }

    /**
     * The first argument is the dragged cell and the second the target. The new 2x2 folder takes
     * the target's position, and the target is added to it before the dragged cell.
     */
    private void createFolderFromCells(CellView dragView, CellView cellView) {
        LayoutParams lp = cellView.getCellLayoutParams();
        CellItem item = cellView.getCellItem();

        FolderItem folder = new FolderItem(item);
        folder.setIconRes(CellDefaults.getIconRes(3));
        folder.setSpanX(2);
        folder.setSpanY(2);
        folder.setStringRef(CellIdUtils.generateStringRef());
        folder.setTitle("");
        folder.setAppName(getResources().getString(R.string.launcher_cell_folder));
        folder.setAlpha(0xffffff);
        folder.setKind(0);
        folder.setCellId(getFolderType());
        folder.setCellX(lp.cellX);
        folder.setCellY(lp.cellY);
        folder.setIconRes(null);

        CellView folderView = createCellView(folder);
        if (folderView != null) {
            if (!(cellView instanceof FolderCellView)) {
                FolderCellView folderCellView = (FolderCellView) folderView;
                if (addCellViewSafely(folderCellView)) {
                    // A copy of the target's item is kept because addCellToFolder changes the
                    // original's position.
                    CellItem cellItem = new CellItem(item);

                    addCellToFolder(cellView, folderCellView, false);
                    addCellToFolder(dragView, folderCellView, false);

                    // For one span key value, empty rows are squeezed out when the folder fits two
                    // columns from the target's column; otherwise the folder is laid out at once
                    // and the cells around it are pushed away.
                    if (cellItem.getSpanKey() == 7480 && cellItem.getCellX() <= cellColumns - 2) {
                        computeShiftRecords(false);
                        applyShiftRecords(true);

                        requestLayout();
                    } else {
                        relayoutCell(folderCellView, folderCellView.getCellLayoutParams());
                        rearrangeCells(folderCellView);
                    }

                }
            }
        }
    }

    /**
     * The cell id given to folders created here; finishFolderSelection compares against the same
     * value.
     */
    public int getFolderType() {
        return -10531;
    }

    /**
     * Takes the pending cells back out of the selected folder item and puts their views back into
     * the layout. When more than one cell was pending, the folder view itself is removed, and a
     * returned cell whose position key is 0 takes the folder's grid position.
     */
    public boolean commitFolderSelection() {
        boolean handled = false;
        if (folderSelection.hasFolder()) {
            HashSet<CellView> childViews = folderSelection.cellViews;
            if (childViews.isEmpty()) {
                folderSelection.commitSelection();
            } else {
                // Copied because commitSelection clears the set.
                childViews = new HashSet<CellView>(childViews);
                FolderCellView folderCellView = folderSelection.folder;
                folderSelection.commitSelection();

                if (childViews.size() > 1) {
                    removeView(folderCellView);
                }

                for (CellView childView : childViews) {
                    CellItem childItem = childView.getCellItem();
                    if (childItem.getPositionKey() == 0) {
                        CellItem folderItem = folderCellView.getCellItem();
                        childItem.setCellX(folderItem.getCellX());
                        childItem.setCellY(folderItem.getCellY());

                        LayoutParams lp = childView.getCellLayoutParams();
                        if (lp != null) {
                            lp.loadFromItem(childItem);
                        }

                        relayoutCell(childView, null);
                    }
                    addCellViewSafely(childView);
                }
                folderCellView.scheduleRefresh();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Keeps the pending additions: the selection is cleared without touching the folder item. A
     * folder with the id from getFolderType is reported as changed, and for any other folder each
     * added cell goes through notifyCellRemoved.
     */
    public void finishFolderSelection() {
        if (folderSelection.hasFolder()) {
            FolderCellView folderCellView = folderSelection.folder;
            HashSet<CellView> childViews = new HashSet<CellView>(folderSelection.cellViews);
            folderSelection.clearSelection();

            FolderItem folderItem = (FolderItem) folderCellView.getCellItem();
            if (folderItem.getCellId() == -10531) {
                notifyFolderChanged(folderCellView, folderItem);
            } else {
                for (CellView childView : childViews) {
                    notifyCellRemoved(childView, childView.getCellItem());
                }
            }
        }
    }

    /**
     * Animates down by the overflow, clamped at scrollRange: scrollY 100, range 300 and overflow
     * 250 give a 200 px scroll.
     */
    public void scrollDownBy(int overflowBottom) {
        final int scrollY = getScrollY();
        if (scrollY != scrollRange) {
            int dy = scrollY + overflowBottom;
            int scrollBottom = scrollY;
            dy = dy > scrollRange ? scrollRange - scrollBottom : dy - scrollBottom;
            scroller.startScroll(0, scrollY, 0, dy, 600);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Animates up by the overflow but never past the top: scrollY 40 with overflow 100 gives -40.
     */
    public void scrollUpBy(int overflowTop) {
        final int scrollY = getScrollY();
        if (scrollY != 0) {
            int dy = scrollY;
            if (dy > overflowTop) {
                dy = overflowTop;
            }
            scroller.startScroll(0, scrollY, 0, -dy, 600);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * The released cell is queued as changed, and the others are rearranged around it, among the
     * folder cells when it lies in a folder.
     */
    public void onCellReleased(CellView cellView, int cellX, int cellY) {
        markChanged(cellView);
        if (!cellView.getCellItem().isInContainer()) {
            rearrangeCells(cellView);
        } else {
            rearrangeFolderCells(cellView);
        }

        requestLayout();
    }

    /**
     * A top-level cell cannot be removed while a folder is open: the folder is closed and the
     * removal retried on the next message, after the closed layout. Otherwise the view is removed,
     * dropped from the pending changes and reported to the listener.
     */
    public boolean removeCellView(final CellView child) {
        boolean handled = false;
        if (child != null) {

            CellItem childItem = child.getCellItem();

            boolean inFolder = childItem.isInContainer();
            boolean folder = childItem.isFolder();

            if (!inFolder && !folder && isFolderOpen()) {
                closeFolder();
                post(new Runnable() {

                    @Override
                    public void run() {
                        removeCellView(child);
                    }
                });
            } else {
                removeView(child);
                requestLayout();

                unmarkChanged(child);
                notifyCellAdded(child, childItem);

                // A folder child is also taken out of the opened folder's item, which may delete
                // the folder. Top-level rows are compacted unless the removal left a folder open.
                if (inFolder) {
                    removeCellFromFolder(openedFolder, child);
                }
                if (!inFolder || openedFolder == null) {
                    computeShiftRecords(false);
                    applyShiftRecords(true);
                }

                requestLayout();

                if (!isEditMode()) {
                    flushChangedViews();
                }
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Snaps the cell to the grid from its top-left point, updates its item and params, lays it out
     * at once and rearranges its neighbours. Returns how many rows it moved, or 0 when the view or
     * its item is missing.
     */
    private int placeCellAt(CellView cellView, int left, int top, int spanX, int spanY,
            boolean fullDrop) {
        if (cellView == null) {
            return 0;
        }
        CellItem item = cellView.getCellItem();
        if (item == null) {
            return 0;
        }

        boolean inContainer = item.isInContainer();

        LayoutParams lp = (LayoutParams) cellView.getLayoutParams();
        int cellWidth = lp.width;
        int cellHeight = lp.height;

        int[] final_xy = new int[2];

        findCellForRect(left, top, cellWidth, cellHeight, item.getSpanX(), inContainer,
                final_xy);
        // Folder rows above the folder's first row are clamped to row 0 of the folder.
        if (inContainer && openedFolderItem != null) {
            if (final_xy[1] < 0) {
                final_xy[1] = 0;
            }
        }

        int deltaY = final_xy[1] - item.getCellY();
        item.setCellX(final_xy[0]);
        item.setCellY(final_xy[1]);
        lp.loadFromItem(item);
        relayoutCell(cellView, lp);

        markChanged(cellView);

        // The folder extent is recomputed before rearranging, so the occupancy map used for
        // compaction covers the moved cell's rows, and again afterwards, once cells have shifted.
        if (inContainer && openedFolderItem != null) {
            FolderItem folder = (FolderItem) openedFolderItem;
            folder.recomputeExtent();

            rearrangeFolderCells(cellView);
            folder.recomputeExtent();
        } else {
            rearrangeCells(cellView);
        }
        return deltaY;
    }

    /**
     * Recomputes the pixel size from the span and lays the cell out immediately, without waiting
     * for a layout pass; null params are taken from the view and must exist.
     */
    public void relayoutCell(CellView view, LayoutParams lp) {
        if (lp == null) {
            lp = view.getCellLayoutParams();
            if (lp == null) {
                throw new IllegalArgumentException("can not find LayoutParam in CellView.");
            }
        }
        computeChildSize(lp);
        layoutChildCell(view, lp);
    }

    /**
     * Two passes: overlapped cells are first pushed down without animation, then fully empty rows
     * are squeezed out with a slide.
     */
    public void rearrangeCells(CellView movingCell) {
        rearrangeAllCells(movingCell);
        applyShiftRecords(false);
        computeShiftRecords(false);
        applyShiftRecords(true);
    }

    /**
     * The same two passes over the open folder's children; with a null moving cell only the
     * empty-row pass runs.
     */
    private void rearrangeFolderCells(CellView movingCell) {
        if (movingCell != null) {
            int cc = openedFolderItem.getChildCount();
            ensureRecordCount(cc);
            resetRecordShifts();

            for (int i = 0; i < cc; i++) {
                CellView view = (CellView) folderChildProvider.getChild(i);
                if (view == null || view == movingCell) {
                    viewRecords.get(i).spanY = leftShift;
                    continue;
                }
                computeRecordShift(movingCell, view, i);
            }

            // When the moving cell is itself pushed down below a cell above it, every cell pushed
            // below it moves that much further.
            if (leftShift.value > 0) {
                rightShift.value += leftShift.value;
            }

            applyFolderShiftRecords(false);
        }

        computeShiftRecords(true);
        applyFolderShiftRecords(true);
    }

    /**
     * Fills one record per child: cells to push down point at the shared rightShift span, and the
     * moving cell points at leftShift. Because records hold the shared span objects, every pushed
     * cell moves by the largest amount found, not by its own.
     */
    private void rearrangeAllCells(CellView movingCell) {
        int cc = getChildCount();
        ensureRecordCount(cc);

        resetRecordShifts();

        for (int i = 0; i < cc; i++) {
            CellView cellView = (CellView) getChildAt(i);
            if (cellView == null || cellView == movingCell) {
                viewRecords.get(i).spanY = leftShift;
                continue;
            }
            computeRecordShift(movingCell, cellView, i);
        }

        if (leftShift.value > 0) {
            rightShift.value += leftShift.value;
        }
    }

    private void resetRecordShifts() {
        rightShift.value = 0;
        leftShift.value = 0;
    }

    /**
     * Grows or trims viewRecords to cc entries and resets every record; with cc of 0 the list
     * keeps its size and is only reset.
     */
    private int ensureRecordCount(int cc) {
        if (cc > 0) {
            if (viewRecords.size() != cc) {
                int sub = viewRecords.size();
                int change = cc - sub;
                int c = Math.abs(change);
                if (change > 0) {
                    for (int i = 0; i < c; i++) {
                        viewRecords.add(new ViewRecord());
                    }
                } else if (change < 0) {
                    while (sub > cc) {
                        viewRecords.remove(sub - 1);
                        sub--;
                    }
                }
            }
        }

        try {
            for (ViewRecord r : viewRecords) {
                if (r != null) {
                    r.reset();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cc;
    }

    /**
     * Decides how oldView reacts to movingCell. Cells starting at or below the moving cell's
     * bottom row follow rightShift, and cells wholly above it stay. An overlapping cell starting
     * at or above the moving cell raises leftShift, so the moving cell goes below it, and one
     * starting inside the moving cell's rows raises rightShift so that it clears the moving cell's
     * bottom.
     */
    private void computeRecordShift(CellView movingCell, CellView oldView, int index) {
        LayoutParams movingLp = movingCell.getCellLayoutParams();
        LayoutParams oldLp = oldView.getCellLayoutParams();

        ViewRecord record = viewRecords.get(index);
        record.spanY = ViewRecord.ZERO;

        final int mh = movingLp.spanY;
        final int mb = movingLp.getBottomRow();
        final int mr = movingLp.getRightColumn();

        boolean overlapped = false;

        final int dx = oldLp.cellX - mr;
        final int dxAbs = Math.abs(dx);
        // True when the column ranges intersect: the old cell starts before the moving cell's
        // right edge and ends after its left edge.
        if (dx < 0 && dxAbs < oldLp.spanX + movingLp.spanX) {
            overlapped = true;
        }

        final int dy = oldLp.cellY - mb;
        final int dyAbs = Math.abs(dy);
        if (dy >= 0) {
            record.spanY = rightShift;
        } else if (dyAbs >= oldLp.spanY + movingLp.spanY) {
            record.spanY = ViewRecord.ZERO;
        } else if (overlapped) {
            // Example: a 1x2 moving cell at row 2 (bottom 4) over a 1x1 cell at row 3 gives 4 - 3
            // = 1, so that cell moves to row 4; a 2-tall cell at row 1 over a 1x1 moving cell at
            // row 2 gives 2 - 3 = -1, so the moving cell goes down one row instead.
            int totalHeight = dyAbs;
            if (dyAbs >= mh) {
                totalHeight = movingLp.cellY - oldLp.getBottomRow();
            }

            if (totalHeight < 0) {
                totalHeight = -totalHeight;
                if (totalHeight > leftShift.value) {
                    leftShift.value = totalHeight;
                }
            } else {
                if (totalHeight > rightShift.value) {
                    rightShift.value = totalHeight;
                }
                record.spanY = rightShift;
            }
        }

    }

    /**
     * Records for each cell how many fully empty rows lie above it, so the cells can be moved up.
     */
    private boolean computeShiftRecords(boolean folderCells) {
        boolean shiftRequested = false;
        // Folder mode needs an open folder; otherwise nothing is computed and false is returned.
        if (!folderCells || openedFolderItem != null) {
            FolderItem folder = null;
            int cc = 0;
            if (!folderCells) {
                cc = getChildCount();
            } else {
                folder = (FolderItem) openedFolderItem;
                cc = folder.getChildCount();
            }
            if (viewRecords == null || viewRecords.isEmpty() || viewRecords.size() != cc) {
                ensureRecordCount(cc);
            }
            resetRecordShifts();

            int[] freeLines = null;
            if (!folderCells) {
                freeLines = getLineUsageMap();
            } else {
                freeLines = buildLineUsageMap(folder.getChildren(), folder.getExtent());
            }

            int freeLineCount = 0;
            int lineCount = freeLines.length;
            final SparseArrayCompat<ViewRecord.Span> emptyLines = new SparseArrayCompat<ViewRecord.Span>(
                    maxSpan + 1);
            // Each empty row maps to minus the number of empty rows up to and including it, so
            // empty rows 1 and 3 map to -1 and -2.
            for (int i = 0; i < lineCount; i++) {
                boolean free = isLineFree(freeLines, i);
                if (free) {
                    freeLineCount++;
                    emptyLines.put(i, ViewRecord.of(-freeLineCount));
                }
            }

            int spanCount = emptyLines.size();
            if (spanCount == 0) {
                shiftRequested = false;
            } else {
                int firstEmptyLine = emptyLines.keyAt(0);
                int lastEmptyLine = emptyLines.keyAt(spanCount - 1);
                ViewRecord.Span lastEmptySpan = emptyLines.valueAt(spanCount - 1);

                ChildProvider provider = null;
                if (!folderCells) {
                    provider = directChildProvider;
                } else {
                    provider = folderChildProvider;
                }
                // A cell below the last empty row moves up by all of them, and a cell between
                // empty rows moves up by the empty rows above it. With empty rows 1 and 3, a cell
                // at row 2 moves to row 1 and one at row 4 moves to row 2, while cells above the
                // first empty row stay.
                for (int i = 0; i < cc; i++) {
                    CellView view = (CellView) provider.getChild(i);
                    ViewRecord record = viewRecords.get(i);
                    record.reset();
                    if (view != null) {
                        final int cellY = view.getCellLayoutParams().cellY;
                        if (cellY > lastEmptyLine) {
                            record.spanY = lastEmptySpan;
                        } else if (cellY > firstEmptyLine) {
                            ViewRecord.Span lastSpan = null;
                            for (int j = 0; j < spanCount; j++) {
                                int line = emptyLines.keyAt(j);
                                if (line > cellY) {
                                    lastSpan = emptyLines.valueAt(j - 1);
                                    break;
                                }
                            }
                            if (lastSpan != null) {
                                record.spanY = lastSpan;
                            }
                        }
                    }
                }

                // True means at least one empty row exists, not that any cell will move.
                shiftRequested = true;
            }
        }
        return shiftRequested;
    }

    /**
     * Rows outside the map are ignored; the bit index is the column, so one int row can describe
     * at most 32 columns.
     */
    private void markLineUsed(int[] lines, int line, int pos) {
        if (line >= 0 && line < lines.length) {
            lines[line] |= 1 << pos;
        }
    }

    private boolean isLineFree(int[] lines, int line) {
        return lines[line] == 0;
    }

    private boolean isLineUsed(int[] lines, int line, int pos) {
        return (lines[line] & (1 << pos)) != 0;
    }

    /**
     * Moves each child whose record holds a nonzero shift, lays it out at once and optionally
     * slides it from its old row. The shift is read from the shared span at this point, so it
     * includes every increase made after the record was filled. cellRowCount is recomputed from
     * all children.
     */
    private void applyShiftRecords(boolean animate) {
        int lastRowWithChild = 0;
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            final CellView child = (CellView) getChildAt(i);
            CellItem item = child.getCellItem();
            LayoutParams lp = child.getCellLayoutParams();

            ViewRecord minRecord = null;
            if (i >= 0 && i < viewRecords.size()) {
                minRecord = viewRecords.get(i);
            }

            final boolean doLayout = minRecord != null && minRecord.spanY != ViewRecord.ZERO
                    && minRecord.spanY.value != 0;
            if (doLayout) {
                item.offsetCellY(minRecord.spanY.value);
                lp.setCellPosition(item.getCellX(), item.getCellY());
                lp.setSpan(item.getSpanX(), item.getSpanY());

                computeChildSize(lp);
                layoutChildCell(child, lp);

                if (animate) {
                    playSlideAnimation(child, 0, minRecord.spanY.value);
                }

                minRecord.reset();

                markChanged(child);
            }

            int lastRowOfCurrentItem = lp.cellY + lp.getSpanY();
            if (lastRowOfCurrentItem > lastRowWithChild) {
                lastRowWithChild = lastRowOfCurrentItem;
            }
        }

        cellRowCount = lastRowWithChild;
    }

    /**
     * Folder variant: records are paired with folderChildren by index, and the folder's extent is
     * recomputed afterwards, since its rows may have shrunk.
     */
    private void applyFolderShiftRecords(boolean animate) {
        if (openedFolderItem != null) {
            int cc = openedFolderItem.getChildCount();
            for (int i = 0; i < cc; i++) {
                if (i < folderChildren.size()) {
                    CellView child = folderChildren.get(i);
                    CellItem item = child.getCellItem();
                    LayoutParams lp = child.getCellLayoutParams();

                    ViewRecord minRecord = null;
                    if (i < viewRecords.size()) {
                        minRecord = viewRecords.get(i);
                    } else {
                        continue;
                    }

                    final boolean doLayout = minRecord.spanY != ViewRecord.ZERO
                            && minRecord.spanY.value != 0;
                    if (doLayout) {
                        item.offsetCellY(minRecord.spanY.value);
                        lp.setCellPosition(item.getCellX(), item.getCellY());
                        lp.setSpan(item.getSpanX(), item.getSpanY());

                        computeChildSize(lp);
                        layoutChildCell(child, lp);

                        if (animate) {
                            playSlideAnimation(child, 0, minRecord.spanY.value);
                        }

                        minRecord.reset();

                        markChanged(child);
                    }
                }
            }
            FolderItem folder = (FolderItem) openedFolderItem;
            folder.recomputeExtent();
        }
    }

    /**
     * Folder children are stored relative to the folder, so their absolute row adds the folder's
     * bottom row: row 1 in a folder at row 2 spanning 2 rows is row 5. With no folder open, the
     * stored row is returned.
     */
    public int getCellRowOf(CellItem item) {
        int row = 0;
        if (!item.isInContainer()) {
            row = item.getCellY();
        } else {
            row = openedFolderItem != null ? item.getCellY() + openedFolderItem.getCellY()
                    + openedFolderItem.getSpanY() : item.getCellY();
        }
        return row;
    }

    /**
     * Small sizes grow each span until the blocks plus gaps cover the size: 250 px with a 100 px
     * block and a 10 px gap needs 3 columns, since 2 give 210. Other sizes round up the ratio to
     * the block width, enlarged by 1.25 and 1.35 and at least 2 rows when there are more than 4
     * columns. Only the width is capped in the small case.
     */
    public int[] calculateSpanForSize(int visualWidth, int visualHeight, boolean isSmall) {
        int[] span = new int[] {
                1, 1
        };

        float scaleX = 1f;
        float scaleY = 1f;

        int cc = getCellColumns();
        int spanX = 0;
        int spanY = 1;
        if (isSmall) {
            spanX = visualWidth / cellBlockWidth;
            spanY = visualHeight / cellBlockWidth;
            while (cellBlockWidth * spanX + (spanX - 1) * cellPadding < visualWidth) {
                spanX++;
            }
            spanX = Math.min(spanX, cc);
            while (cellBlockWidth * spanY + (spanY - 1) * cellPadding < visualHeight) {
                spanY++;
            }
        } else {
            float sx = ((float) visualWidth) / cellBlockWidth;
            float sy = ((float) visualHeight) / cellBlockWidth;
            if (cc > 4) {
                scaleX *= 1.25f;
                scaleY *= 1.35f;
                span[1] = 2;
            }
            spanX = (int) Math.ceil(scaleX * sx);
            spanY = (int) Math.ceil(scaleY * sy);

            spanX = Math.min(spanX, cc);
            spanY = Math.min(Math.max(span[1], spanY), getCellColumns());
        }

        span[0] = spanX;
        span[1] = spanY;

        return span;
    }

    /**
     * Scans rows from the bottom up for a run of spanX free columns starting at the same column.
     */
    public boolean findFreeSpanInLine(int[] lines, int spanX, int spanY, int[] result) {
        if (result == null || result.length < 2 || lines == null) {
            return false;
        }
        int xSpan = -1;
        int lastY = -1;
        int topY = lines.length - 1;
        int bottomY = 0;
        int cc = cellColumns;
        int dist = lines.length;
        // A row ends the scan when it has no run of spanX free columns, or when its first such run
        // starts at a different column than in the row below; spanY is not consulted.
        for (int y = topY; y >= bottomY; y--) {
            int xSpanExp = 0;
            int xSpanCur = 0;
            for (int x = 0; x < cc; x++) {
                boolean isUsed = isLineUsed(lines, y, x);
                if (isUsed) {
                    xSpanCur = 0;
                } else {
                    xSpanCur++;
                }
                if (xSpanCur == spanX) {
                    xSpanExp = x - xSpanCur + 1;
                    break;
                }
            }

            if (xSpanCur != spanX) {
                break;
            }

            if (y != topY && xSpan != xSpanExp) {
                break;
            }

            xSpan = xSpanExp;
            if (xSpanCur <= 0) {
                break;
            }
            lastY = y;
        }
        // When the bottom row is already full, the result is column 0 of a new row below all rows.
        // With 4 columns, rows {full, columns 0-1 used, empty} and spanX 2, the bottom row fits at
        // column 0 and the row above only at column 2, so the result is (0, 2).
        if (lastY == -1) {
            lastY = dist;
        }
        if (xSpan == -1) {
            xSpan = 0;
        }

        result[0] = xSpan;
        result[1] = lastY;

        return true;
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    /**
     * Uses the top-level occupancy map, sized by cellRowCount from the last layout or
     * rearrangement.
     */
    public boolean findFreeSpaceInGrid(int spanX, int spanY, int[] result) {
        if (result == null || result.length < 2) {
            return false;
        }
        int[] lines = getLineUsageMap();
        return findFreeSpanInLine(lines, spanX, spanY, result);
    }

    // One int per row, one bit per occupied column.
    private int[] getLineUsageMap() {
        int[] map = new int[cellRowCount];

        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            CellView view = (CellView) getChildAt(i);
            // Virtual cells such as dividers take no grid space; the map has cellRowCount rows,
            // and cells reaching beyond it are marked only in the rows that exist.
            if (view.isDraggable()) {
                continue;
            }
            LayoutParams lp = view.getCellLayoutParams();
            int childY = lp.cellY;

            for (int dy = 0; dy < lp.spanY; dy++) {

                for (int dx = 0; dx < lp.spanX; dx++) {
                    markLineUsed(map, childY + dy, lp.cellX + dx);
                }
            }
        }
        return map;
    }

    private int[] buildLineUsageMap(List<CellItem> children, int rowCount) {
        int[] map = new int[rowCount];

        final int cc = (children == null ? 0 : children.size());
        for (int i = 0; i < cc; i++) {
            CellItem item = children.get(i);
            final int cellY = item.getCellY();
            for (int dy = 0; dy < item.getSpanY(); dy++) {
                for (int dx = 0; dx < item.getSpanX(); dx++) {
                    markLineUsed(map, cellY + dy, item.getCellX() + dx);
                }
            }
        }
        return map;
    }

    /**
     * Bits of stateFlags.
     */
    private static final int FLAG_EDIT = 1;

    private static final int FLAG_ENABLE_LAUNCH_ANIMATION = 2;

    private static final int FLAG_ENABLE_AUTO_UPTURN = 4;

    /**
     * Value of layoutMode while in layout mode; it is 0 otherwise.
     */
    private static final int LAYOUT_MODE = 1;

    /**
     * Children that are not VISIBLE are skipped. In edit mode each non-virtual child is drawn
     * through the wobble transform inside a save and restore, so the matrix affects only that
     * child.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean re = true;
        if (child.getVisibility() != VISIBLE) {
            re = true;
        } else {
            if (!isEditMode()) {
                re = super.drawChild(canvas, child, drawingTime);
            } else {
                CellView cellView = (CellView) child;
                if (cellView.isDraggable()) {
                    re = super.drawChild(canvas, child, drawingTime);
                } else {
                    cellView.getCellItem();

                    drawMatrix.reset();

                    int saveCount = canvas.save();
                    onDrawFolderPlaceholder(canvas, cellBlockWidth, 0.0f, true);

                    transformation.clear();
                    boolean edit = applyEditModeTransform(child, transformation);
                    if (edit) {
                        canvas.concat(transformation.getMatrix());
                    }

                    re = super.drawChild(canvas, child, drawingTime);

                    canvas.restoreToCount(saveCount);
                }
            }
        }
        return re;
    }

    private void onDrawFolderPlaceholder(Canvas canvas, int viewWidth, float paddingSize, boolean bgOn) {
    }

    /**
     * Finds the first and last grid rows overlapping the scrolled viewport, and does nothing while
     * the block width is 0. With block 100, gap 10 and a viewport from 215 to 1000, row 2 starts
     * at 220, after 215, so the first row is 1; the last is the highest row whose top lies less
     * than one block past the end, row 9 at 990.
     */
    private void updateVisibleRows() {
        int cellSize = cellBlockWidth;
        if (cellSize > 0) {
            int scrollY = getScrollY();
            int startOffset = scrollY + boundTop;
            startOffset += extraTop;
            final int endOffset = startOffset + getHeight();
            int startY = startOffset;
            int startRow = startOffset / cellSize;

            while (startRow * cellSize + cellPadding * startRow > startY) {
                startRow--;
            }

            int endRow = endOffset / cellSize + 1;
            while (true) {
                int endY = endRow * cellSize + cellPadding * endRow;
                if (endY - endOffset < 0 || endY - endOffset < cellSize) {
                    break;
                }
                endRow--;
            }
            visibleRowStart = startRow;
            visibleRowEnd = endRow;
        }
    }

    /**
     * Restarting removes any pending run first, so the runnable is never queued twice; the first
     * pick comes after 4 s.
     */
    public void startAutoUpturn() {
        stopAutoUpturn();
        if (isAutoUpturnEnabled()) {
            postDelayed(autoUpturnRunnable, 4000L);
        }
    }

    public void stopAutoUpturn() {
        removeCallbacks(autoUpturnRunnable);
    }

    public void setSingleCellUpturnEnable(boolean enable) {
        setStateFlag(FLAG_ENABLE_AUTO_UPTURN, enable);
        if (isAutoUpturnEnabled()) {
            startAutoUpturn();
        } else {
            stopAutoUpturn();
        }
    }

    public boolean isAutoUpturnEnabled() {
        return isStateFlagSet(FLAG_ENABLE_AUTO_UPTURN);
    }

    /**
     * Cells started by prepareLaunchAnimation, keyed by child index, so clearLaunchAnimations can
     * stop them.
     */
    private SparseArrayCompat<CellView> animatingViews;

    /**
     * Returns false and does nothing when launch animation is disabled. Otherwise every cell
     * overlapping the visible rows, or every cell when a folder is open, is animated by
     * cellAnimator, and only the launching cell carries the start callback.
     */
    public boolean prepareLaunchAnimation(CellView launcher, Runnable onStartRunnable) {
        boolean lunched = false;

        if (!isLaunchAnimationEnabled()) {
            lunched = false;
        } else {
            updateVisibleRows();

            CellItem launcherItem = launcher.getCellItem();
            int launcherY = getCellRowOf(launcherItem);
            int col = launcher.getCellLayoutParams().cellX;

            cellAnimator.prepareLaunch(visibleRowStart,
                    visibleRowEnd, launcherY, col, getCellColumns());

            int cc = getChildCount();
            boolean folderOpen = isFolderOpen();
            for (int i = 0; i < cc; i++) {
                CellView view = (CellView) getChildAt(i);
                CellItem item = view.getCellItem();
                int posY = getCellRowOf(item);
                if (folderOpen || item.getSpanY() + posY >= visibleRowStart
                        && posY <= visibleRowEnd) {
                    Runnable action = view != launcher ? null : new DeferredRunnable(onStartRunnable);

                    cellAnimator.animateLaunch(view, action);

                    // animating blocks onTouchEvent until DeferredRunnable.run or
                    // clearLaunchAnimations resets it.
                    if (!animating) {
                        animating = true;
                    }

                    animatingViews.put(i, view);
                }
            }

            lunched = true;
        }
        return lunched;
    }

    /**
     * Runs the caller's callback when one was given, then ends the touch block set by
     * prepareLaunchAnimation.
     */
    private class DeferredRunnable implements Runnable {
        private final Runnable callback;

        public DeferredRunnable(Runnable callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.run();
            }
            animating = false;
        }
    }

    /**
     * Listeners are removed before clearing, so the end callbacks of the cut-short animations do
     * not run; views become visible again and touch input is unblocked.
     */
    public void clearLaunchAnimations() {
        int cc = animatingViews.size();
        if (cc > 0) {
            for (int i = 0; i < cc; i++) {
                CellView view = animatingViews.valueAt(i);
                Animation a = view.getAnimation();
                if (a != null) {
                    a.setAnimationListener(null);
                }
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
            animatingViews.clear();
        }
        animating = false;

        clearDisappearingChildren();
    }

    public boolean applyEditModeTransform(View child, Transformation transformRef) {
        boolean useTransform = isEditMode();

        if (useTransform) {
            applyWobble(child, transformRef);
        }
        return useTransform;
    }

    /**
     * Reads or creates a per-child parameter array in the R.id.tag_1 tag and builds a matrix that
     * shrinks the child to 90 % around its centre and shifts it by the current wobble offset.
     */
    private void applyWobble(View child, Transformation transformRef) {
        final int tag = R.id.tag_1;
        final float[] activationPoint = (float[]) child.getTag(tag);

        int childWidth = child.getWidth();
        int childHeight = child.getHeight();

        float[] params = activationPoint;
        if (params == null) {
            // The amplitude is 5 % of the size plus 1 px, so a 200 px wide child gets 11 px.
            params = generateWobbleParams((float) (childWidth * 0.05 + 1.0),
                    (float) (childHeight * 0.05 + 1.0));
            child.setTag(tag);
        }

        // params[4] is a frame counter, and the offset moves linearly by 2 % of the way from
        // params[0] and params[2] toward params[1] and params[3] per frame, reaching them at frame
        // 50.
        float offsetX = (float) (params[0] + (params[1] - params[0]) * 0.02 * params[4]);
        float offsetY = (float) (params[2] + (params[3] - params[2]) * 0.02 * params[4]);
        // While params[5] is 0 the counter rises each drawn frame; once it flips, the counter
        // falls, and below 0 the tag is cleared so the next frame starts with fresh random
        // parameters.
        if (params[5] == 0) {
            params[4] += 1;
            if (0.01f * params[4] == 1) {
                params[5] = 1;
            }
            child.setTag(tag, params);
        } else {
            params[4] -= 1;
            if (params[4] < 0) {
                child.setTag(tag, null);
            } else {
                child.setTag(tag, params);
            }

        }

        float scale = 0.9f;

        int l = child.getLeft();
        int t = child.getTop();

        // Scale around the child's center, then apply the wobble offset.
        Matrix m = transformRef.getMatrix();
        m.setScale(scale, scale);
        m.postTranslate(offsetX, offsetY);
        // The matrix ends as translate(centre) * translate(offset) * scale * translate(-centre),
        // with the centre in parent coordinates, so a point p maps to centre + offset + 0.9 * (p -
        // centre).
        m.preTranslate(-childWidth / 2 - l, -childHeight / 2 - t);
        m.postTranslate(l + childWidth / 2, childHeight / 2 + t);
    }

    /**
     * Picks a direction from the remainder of a random int by 7, which gives 0 to 6, and stores
     * end values in params[1] and params[3] with starts at 0; the counter starts at 1 and rising.
     */
    private float[] generateWobbleParams(float xAmplitude, float yAmplitude) {
        int direction = Math.abs(random.nextInt() % 7);
        float[] params = new float[6];

        switch (direction) {
            case 0: {
                params[0] = 0;
                params[1] = -yAmplitude;
                params[2] = 0;
                params[3] = xAmplitude;
                break;
            }
            case 1: {
                params[0] = 0;
                params[1] = -yAmplitude;
                params[2] = 0;
                params[3] = 0;
                break;
            }
            case 2: {
                params[0] = 0;
                params[1] = -yAmplitude;
                params[2] = 0;
                params[3] = -xAmplitude;
                break;
            }
            case 3: {
                params[0] = 0;
                params[1] = 0;
                params[2] = 0;
                params[3] = -xAmplitude;
                break;
            }
            case 4: {
                params[0] = 0;
                params[1] = yAmplitude;
                params[2] = 0;
                params[3] = -xAmplitude;
                break;
            }
            case 5: {
                params[0] = 0;
                params[1] = yAmplitude;
                params[2] = 0;
                params[3] = 0;
                break;
            }
            case 6: {
                params[0] = 0;
                params[1] = yAmplitude;
                params[2] = 0;
                params[3] = xAmplitude;
                break;
            }
            case 7: {
                params[0] = 0;
                params[1] = 0;
                params[2] = 0;
                params[3] = xAmplitude;
                break;
            }
        }

        params[4] = 1;
        params[5] = 0;

        return params;
    }

    /**
     * Animates an int from start to end over 150 ms and adds it to the left and right bounds
     * captured at construction, requesting layout on each frame. Children stop refreshing on
     * layout while it runs and resume at the end, which ValueAnimator also reaches on cancel.
     */
    private class BoundsAnimator extends ValueAnimator implements
            Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        private int initialLeft;

        private int initialRight;

        private boolean expanding;

        public BoundsAnimator(int start, int end, boolean isExpand) {
            setIntValues(start, end);
            setDuration(150L);
            addUpdateListener(this);
            addListener(this);

            initialLeft = boundLeft;
            initialRight = boundRight;
            expanding = isExpand;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final int value = (Integer) animation.getAnimatedValue();
            boundLeft = initialLeft + value;
            boundRight = initialRight + value;
            requestLayout();
            postScrollAdjust();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                View v = getChildAt(i);
                if (v instanceof CellView) {
                    ((CellView) v).setAutoRefreshOnLayout(false);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (editAnimator == this) {
                editAnimator = null;
            }
            int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                View v = getChildAt(i);
                if (v instanceof CellView) {
                    ((CellView) v).setAutoRefreshOnLayout(true);
                }
            }
            requestLayout();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Starts the child at its previous row and slides it to its new place in 100 ms: number -1
     * with a 100 px block and a 10 px gap starts 110 px lower. The layout has already moved the
     * child, so the animation only offsets its drawing.
     */
    private void playSlideAnimation(View child, int type, int number) {
        float dy = (cellBlockWidth + cellPadding) * number;
        Animation anim = new TranslateAnimation(0, 0, -dy, 0);
        anim.setFillEnabled(false);
        anim.setDuration(100L);
        child.startAnimation(anim);
    }

    public void setBackgroundAlphaColor(int alpha) {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child instanceof CellView) {
                ((CellView) child).setBackgroundAlphaColor(alpha);
            }
        }
    }

    @Override
    public void setTextAlpha(int alpha) {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child instanceof CellConfig) {
                ((CellConfig) child).setTextAlpha(alpha);
            }
        }
    }

    @Override
    public void setForegroundAlpha(int alpha) {
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child instanceof CellConfig) {
                ((CellConfig) child).setForegroundAlpha(alpha);
            }
        }
    }

    /**
     * Stored so that children added later get the same setting in addView.
     */
    @Override
    public void setShow1x1Title(boolean set) {
        show1x1Title = set;
        int cc = getChildCount();
        for (int i = 0; i < cc; i++) {
            View child = getChildAt(i);
            if (child instanceof CellConfig) {
                ((CellConfig) child).setShow1x1Title(set);
            }
        }

    }

    /**
     * changedViews is cleared before leaving edit mode, so the flush during the exit reports
     * nothing; all views are removed, including folder children and dividers.
     */
    public void resetAllState() {
        changedViews.clear();
        animatingViews.clear();
        if (isEditMode()) {
            setCellEditMode(false);
        }
        setOpenedFolder(null);
        folderChildren.clear();
        removeAllViews();
        clearDisappearingChildren();
    }

    /**
     * Cells added to one folder since the last commit or clear; their items are already in that
     * folder item.
     */
    private class FolderSelection {
        FolderCellView folder = null;

        final HashSet<CellView> cellViews = new HashSet<CellView>();

        public void addCell(CellView cell) {
            if (cell != null) {
                cellViews.add(cell);
            }
        }

        /**
         * Switching to another folder commits the previous one first, which takes its pending
         * items back out of that folder item.
         */
        public void setFolder(FolderCellView fv) {
            if (folder != fv) {
                commitSelection();
                this.folder = fv;
            }
        }

        public void clearSelection() {
            this.folder = null;
            this.cellViews.clear();
        }

        /**
         * Removes each pending cell's item from the folder item with false as the second argument,
         * recomputes the extent and empties the selection, even when no folder was set.
         */
        public void commitSelection() {
            FolderCellView currentFolder = folder;
            folder = null;
            if (currentFolder != null && !cellViews.isEmpty()) {
                FolderItem item = (FolderItem) currentFolder.getCellItem();
                for (CellView cell : cellViews) {
                    item.removeItem(cell.getCellItem(), false);
                }
                item.recomputeExtent();
            }
            cellViews.clear();
        }

        public boolean hasFolder() {
            return folder != null;
        }
    }

    @Override
    protected boolean checkLayoutParams(
            android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * These factories ignore any attributes or params passed in and return a 1x1 cell at row 0,
     * column 0.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams();
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    /**
     * Grid position and span of a child; width and height are filled in pixels by measuring or by
     * computeChildSize.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int cellX;

        public int cellY;

        public int spanX;

        public int spanY;

        public LayoutParams() {
            super(0, 0);
            cellX = 0;
            cellY = 0;
            spanX = 1;
            spanY = 1;
        }

        public LayoutParams(int cellX, int cellY) {
            super(0, 0);
            this.cellX = cellX;
            this.cellY = cellY;
            spanX = 1;
            spanY = 1;
        }

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(0, 0);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public void setCellPosition(int cellX, int cellY) {
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public void setSpan(int spanX, int spanY) {
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public void loadFromItem(CellItem item) {
            this.cellX = item.getCellX();
            this.cellY = item.getCellY();
            this.spanX = item.getSpanX();
            this.spanY = item.getSpanY();
        }

        public int getSpanY() {
            return this.spanY;
        }

        /**
         * Exclusive: a cell at row 2 spanning 2 rows ends at 4, the first row below it.
         */
        public int getBottomRow() {
            return cellY + spanY;
        }

        public int getRightColumn() {
            return cellX + spanX;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("LayoutParams");
            sb.append("{");
            sb.append("cellX").append("=").append(cellX).append(", ");
            sb.append("cellY").append("=").append(cellY).append(", ");
            sb.append("spanX").append("=").append(spanX).append(", ");
            sb.append("spanY").append("=").append(spanY);
            sb.append("}");
            return sb.toString();
        }
    }
}

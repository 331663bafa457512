/*
 * Lays out adapter-made children left to right in lines that wrap at the measured width, widening
 * the children on each wrapped line so the line fills that width. onMeasure runs the flow once per
 * data change. It queues each line's children, records target widths in lineWidths and line starts
 * in lineBreaks, and applies an optional maxLines limit. It also sets layoutPending, so later
 * passes reuse the result until DataObserver clears it. onLayout places children from those
 * breaks, and touch or center and enter keys map to item clicks through pointToPosition and
 * performItemClick.
 */
package zhou.floatlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.Queue;

public class FlowFrameLayout extends FrameLayout {

	private Adapter adapter;
	DataSetObserver dataObserver;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Adapter id of the item under the last touch down, passed along with the click.
	 */
	private long pressedItemId;
	/**
	 * -1 means no item is pressed.
	 */
	private int pressedPosition = -1;

	/**
	 * Never changed in this class, so positions equal child indexes.
	 */
	private int firstPosition = 0;

	/**
	 * Used as a pixel value when the spacing attributes are absent.
	 */
	private final int defaultSpacing = 13;
	private int horizontalSpacing;
	private int verticalSpacing;
	/**
	 * Indexes 0 and 1 here match the indexes read in the constructor.
	 */
	private int[] attrs = { android.R.attr.horizontalSpacing,
			android.R.attr.verticalSpacing };

	Queue<View> pendingViews = new LinkedList<View>();
	/**
	 * Target width for each child, in child order, consumed when layout params are applied.
	 */
	LinkedList<Integer> lineWidths = new LinkedList<Integer>();
	// Set after a measure pass; cleared again when the adapter data changes.
	boolean layoutPending = false;
	// Positions of the children that start a new line.
	private PositionSet lineBreaks = new PositionSet(0);
	int lineCount = 0;
	/**
	 * Zero or below means no line limit; a new value takes effect on the next flow.
	 */
	int maxLines = -1;
	/**
	 * Number of children that remain after the maxLines limit is applied.
	 */
	int childLimit = 0;

	public FlowFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, this.attrs);
		horizontalSpacing = typedArray.getDimensionPixelSize(0, defaultSpacing);
		verticalSpacing = typedArray.getDimensionPixelSize(1, defaultSpacing);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightSize;

		// The flow runs only when there are children and layoutPending is false. resetLayout sets
		// the flag, so the re-measure triggered by the new child params keeps this flow's widths
		// and breaks.
		if (getChildCount() > 0 && !layoutPending) {

			int maxHeight = 0;
			int maxWidth = 0;

			int totalHeight = 0;
			lineCount = 1;
			childLimit = 0;
			resetLayout();

			int childCount = getChildCount();
			measureChildren(widthMeasureSpec, heightMeasureSpec);
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);

				// maxWidth counts each child plus one trailing spacing. With width 300, spacing 13
				// and three children 100 wide, it reaches 113, then 226, then 339.
				maxWidth += child.getMeasuredWidth() + horizontalSpacing;
				maxHeight = Math.max(child.getMeasuredHeight() + verticalSpacing, maxHeight);
				// The first child of a line is always queued, even when it is wider than the line,
				// so the i-- below cannot retry the same child forever.
				if (maxWidth < widthSize || pendingViews.isEmpty()) {
					pendingViews.offer(child);
				} else {
					lineBreaks.add(i);
					lineCount++;
					// The child that did not fit is visited again as the first child of the new
					// line.
					i--;

					// Removes this child, its spacing and the last queued child's trailing
					// spacing. In the example, 339 - 126 = 213, which is the two queued widths
					// plus the gap between them.
					maxWidth -= child.getMeasuredWidth() + horizontalSpacing + horizontalSpacing;
					int extraWidth = 0;
					if (pendingViews.size() > 1) {
						// Leftover width is shared equally: (300 - 213) / 2 = 43, so both children
						// get 143. Integer division drops the remainder.
						extraWidth = (widthSize - maxWidth) / pendingViews.size();
					} else {
						extraWidth = widthSize - maxWidth;
					}
					while (!pendingViews.isEmpty()) {
						lineWidths.offer(pendingViews.poll().getMeasuredWidth() + extraWidth);
					}

					totalHeight += maxHeight;
					maxHeight = 0;
					maxWidth = 0;

					if (maxLines > 0 && lineCount > maxLines) {
						// i was already decremented, so i + 1 is the index of the first child on
						// the line past the limit.
						childLimit = i + 1;
						break;
					}
				}
			}

			// Children are removed only when at least two lie past the limit; otherwise childLimit
			// is reset so every child is kept.
			if (maxLines > 0 && lineCount > maxLines && childLimit < getChildCount() - 1) {
				removeViewsInLayout(childLimit, getChildCount() - childLimit);
			} else {
				childLimit = getChildCount();
			}

			// Adds the last line's height, which no break has counted.
			totalHeight += maxHeight;

			// Children on the last line keep their measured width, so that line is not stretched.
			while (!pendingViews.isEmpty()) {
				lineWidths.offer(pendingViews.poll().getMeasuredWidth());
			}

			for (int i = 0; i < childLimit; i++) {
				View child = getChildAt(i);
				child.getLayoutParams();
				if (lineWidths.peek() != null) {
					int expectedWidth = lineWidths.poll().intValue();
					// An exact width makes the child's next measure use the target width.
					LayoutParams params = new LayoutParams(expectedWidth, LayoutParams.WRAP_CONTENT);
					child.setLayoutParams(params);
				}
			}
			// Measures again so the children's measured widths reflect the new params before
			// layout.
			measureChildren(widthMeasureSpec, heightMeasureSpec);

            // Only an unspecified height takes the flowed total; an exact or at-most spec keeps
            // its own size.
            if(MeasureSpec.UNSPECIFIED == heightMode){
                height = totalHeight;
            }
		} else if (MeasureSpec.UNSPECIFIED == heightMode) {
			// A later pass keeps the height that the flow gave.
			height = getMeasuredHeight();
		}

		setMeasuredDimension(widthSize, height);
	}

	/**
	 * Clears the previous flow so stale widths or breaks do not carry over, and marks the flow as
	 * done.
	 */
	private void resetLayout() {
		lineWidths.clear();
		pendingViews.clear();
		lineBreaks.clear();
		layoutPending = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(0, getPaddingTop(), r, b);
	}

	private void layoutChildren(int l, int t, int r, int b) {
		int maxHeight = 0;
		int childCount = getChildCount();
		int maxWidth = l;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (lineBreaks.contains(i)) {
				// maxHeight holds the lowest child bottom so far, so a new line starts one
				// vertical spacing below it. A first line of 40-tall children at top 0 puts the
				// next line at 53.
				t = verticalSpacing + maxHeight;
				child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
				maxWidth = l + child.getMeasuredWidth() + horizontalSpacing;
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + t);
			} else {
				child.layout(maxWidth, t, maxWidth + child.getMeasuredWidth(), t
						+ child.getMeasuredHeight());
				maxWidth += child.getMeasuredWidth() + horizontalSpacing;
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + t);
			}
		}
	}

	/**
	 * Passes existing children to the adapter for reuse, puts any view that differs in place of the
	 * old one, drops children past the adapter's count, and clears layoutPending so the next measure
	 * flows the children again.
	 */
	public class DataObserver extends DataSetObserver {
		@Override
		public void onChanged() {

			for (int i = 0; i < adapter.getCount(); i++) {
				// The current child at i is offered as the view to reuse. Past the last child,
				// getChildAt gives null, so the adapter makes a new view.
				View child = adapter.getView(i, getChildAt(i), FlowFrameLayout.this);

				if (getChildAt(i) != child) {
					removeViewInLayout(getChildAt(i));
					addChild(child, i);
				} else {
					// A reused child gets wrap-content params back, dropping the width the last
					// flow set, so the next flow starts from the child's natural width.
					setDefaultLayoutParams(child);
				}
			}
			// Children past the adapter's count are left from larger data.
			removeViewsInLayout(adapter.getCount(), Math.max(0, getChildCount() - adapter.getCount()));
			layoutPending = false;
			// Children added in layout ask for no pass of their own, so one is asked for here.
			requestLayout();
		}
	}

	/**
	 * Returns true only when a listener is set. The listener gets null as its AdapterView, since
	 * this layout is not one.
	 */
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = false;

		if (itemClickListener != null) {
			handled = true;
			playSoundEffect(SoundEffectConstants.CLICK);
			if (view != null) {
				view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			}
			itemClickListener.onItemClick(null, view, position, id);
		}
		return handled;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setAdapter(ListAdapter adapter) {
		// One observer serves every adapter. The old adapter is unregistered so it no longer
		// rebuilds these children.
		if (dataObserver == null) {
			dataObserver = new DataObserver();
		}
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		// A different adapter replaces the children. Setting the same adapter again only
		// re-registers the observer.
		if (this.adapter == null || this.adapter != adapter) {
			removeAllViewsInLayout();
			// The adapter must not be null, because its count and views are read directly.
			childLimit = adapter.getCount();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, null);
				addChild(child, i);
			}
		}
		requestLayout();
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (!isEnabled()) {
				return true;
			}
			// Clicks the pressed item only when this view is clickable and pressed and the
			// position lies within the adapter. Other keys and other cases go to FrameLayout.
			if (isClickable() && isPressed() && pressedPosition >= 0 && adapter != null && pressedPosition < adapter.getCount()) {
				final View child = getChildAt(pressedPosition - firstPosition);
				if (child != null) {
					performItemClick(child, pressedPosition, pressedItemId);
					child.setPressed(false);
				}
				setPressed(false);
				return true;
			}
		}

		return handled = super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// ACTION_MASK strips the pointer index, so multi-touch actions match these cases.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// Remembers which child was hit on touch down, so the up event can compare against it.
			pressedPosition = pointToPosition(x, y);
			if (pressedPosition >= 0 && pressedPosition <= getChildCount()) {
				getChildAt(pressedPosition - firstPosition).setPressed(true);
				if (adapter != null) {
					pressedItemId = adapter.getItemId(pressedPosition);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			clearPressedStates();
			break;
		case MotionEvent.ACTION_UP: {
			clearPressedStates();
			int newIndex = pointToPosition(x, y);
			if (pressedPosition >= 0 && pressedPosition <= getChildCount()) {
				// A click fires only when the finger lifts over the same item it went down on.
				if (pressedPosition == newIndex) {
					pressedPosition = newIndex;
					final View child = getChildAt(pressedPosition - firstPosition);
					performItemClick(child, pressedPosition, pressedItemId);

				}
			}
		}
		}
		// Always consumes the event, so this view receives the rest of the gesture.
		return true;
	}

	/**
	 * Returns the line count found by the last flow.
	 */
	public int getLines() {
		return lineCount;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	private void clearPressedStates() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			getChildAt(i).setPressed(false);
		}
	}

	/**
	 * Scans from the last child so that the child drawn on top wins where hit rects overlap.
	 * Children that are not visible are skipped, and -1 means no child holds the point.
	 */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();

		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstPosition + i;
				}
			}
		}
		return -1;
	}

	public void addChild(View child, int position) {
		// A child's own params must be FrameLayout params, or the cast fails. Children without
		// params get wrap-content.
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// Adding in layout requests no layout pass, so callers request one after a batch of adds.
		addViewInLayout(child, position, params, true);
	}

	public void setupChild(View child) {
		addChild(child, getChildCount());
	}

	void setDefaultLayoutParams(View v) {
		v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

}

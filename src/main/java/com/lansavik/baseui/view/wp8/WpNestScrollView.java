/*
 * A vertical nested-scrolling parent that lets a scrolling child pull it past its edge with
 * growing resistance, then springs it back. A nested scroll is accepted only on the vertical axis,
 * and accepting one aborts any spring-back in progress. During the scroll, onNestedPreScroll first
 * takes back existing displacement before the child scrolls, and onNestedScroll turns distance the
 * child left unused into damped displacement. On stop, OverScrollHelper.springBack decides whether
 * to settle, and computeScroll drives the settling until computeOverScroll returns false;
 * scrollState ties these steps together.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lansavik.common.log.Logger;

public class WpNestScrollView extends FrameLayout implements NestedScrollingParent {
    public WpNestScrollView(Context context) {
        super(context);
        init();
    }

    public WpNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WpNestScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private NestedScrollingParentHelper parentHelper;
    private OverScrollHelper edgeHelper;
    // 0: idle, 1: nested scrolling, 2: settling back
    private int scrollState = 0;

    private void init() {
        parentHelper = new NestedScrollingParentHelper(this);
        edgeHelper = new OverScrollHelper(this);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    @Override
    public void computeScroll() {
        // Runs only while settling. Each frame invalidates again while computeOverScroll returns
        // true, and the state returns to idle once it returns false.
        if (scrollState == 2) {
            if (edgeHelper.computeOverScroll())
                invalidate();
            else
                scrollState = 0;
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Reports focus as taken without giving it to any child, so focus requested on this view
        // does not move into its descendants.
        return true;
    }

    @Override
    public int getNestedScrollAxes() {
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are accepted; a scroll with no vertical axis gets false and
        // no further nested callbacks.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        edgeHelper.abort();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (scrollState != 1)
            scrollState = 1;
        // A negative product means the view is displaced and dy moves it back toward 0. In that
        // case this view takes dy first, up to its displacement. For example, scrollY -120 with dy 30 gives -90,
        // and the child gets nothing.
        if (getScrollY() * dy < 0) {
            // The step is capped at the displacement, so the view lands exactly at 0 and never
            // crosses to the other side. For scrollY 50 and dy -80, the step is -50 and the child
            // receives the remaining -30.
            int step = Math.abs(dy) > Math.abs(getScrollY()) ? -getScrollY() : dy;
            consumed[1] += step;
            scrollBy(0, step);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the distance the child could not use moves this view, and dampScroll reduces it
        // first.
        if (dyUnconsumed != 0) {
            scrollBy(0, dampScroll(dyUnconsumed));
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Both fling callbacks return false, so flings are left entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // A scroll that took place is handed to springBack. If it returns true, settling is
        // needed, and postInvalidate leads to computeScroll driving it frame by frame.
        if (scrollState != 0) {
            if (edgeHelper.springBack()) {
                scrollState = 2;
                postInvalidate();
            } else
                scrollState = 0;
        }
    }

    /**
     * Scales dy linearly by the remaining distance to 300 px of displacement: at 0 the full dy
     * passes, at 150 half of it, and at 300 or beyond nothing. For dy 40 at scrollY -150, the
     * result is (300-150)*40/300 = 20, and the int cast truncates toward zero.
     */
    public int dampScroll(int dy) {
        int scrollY = Math.abs(getScrollY());
        Logger.getInstance().log(scrollY);
        final int edgeDistance = 300;
        return scrollY > edgeDistance
                ? 0
                : (int) ((edgeDistance - scrollY) * dy * 1.0f / edgeDistance);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}

package com.lansavik.baseui.view.wp8;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Lets a view be pulled past its vertical scroll range with growing resistance and springs it
 * back into range afterwards. The view's scrollY is the state: outside [min, max] it is
 * over-scrolled.
 */
public class OverScrollHelper {

    /** Displacement at which a pull no longer moves the view. */
    private static final int MAX_OVERSCROLL = 300;

    private static final int SPRING_BACK_DURATION = 300;

    private final View view;

    private final Scroller scroller;

    private int minScroll;

    private int maxScroll;

    public OverScrollHelper(View view) {
        this.view = view;
        this.scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    public void setScrollRange(int min, int max) {
        minScroll = min;
        maxScroll = Math.max(min, max);
    }

    public boolean isOverScrolled() {
        int y = view.getScrollY();
        return y < minScroll || y > maxScroll;
    }

    private int overScrollDistance() {
        int y = view.getScrollY();
        return y < minScroll ? minScroll - y : y > maxScroll ? y - maxScroll : 0;
    }

    /**
     * Moves the view by delta. A pull away from the range moves it less the further it is already
     * past its range; a pull back toward the range moves it by the whole delta.
     *
     * @return whether the view moved
     */
    public boolean pull(int delta) {
        int distance = overScrollDistance();
        boolean inward = view.getScrollY() < minScroll ? delta > 0 : delta < 0;
        int step = inward ? delta : distance >= MAX_OVERSCROLL ? 0
                : (int) ((MAX_OVERSCROLL - distance) * delta * 1.0f / MAX_OVERSCROLL);
        if (step == 0) {
            return false;
        }
        scroller.abortAnimation();
        view.scrollBy(0, step);
        return true;
    }

    /**
     * Starts moving an over-scrolled view back to the nearest end of its range.
     *
     * @return whether there was anything to move back
     */
    public boolean springBack() {
        if (!isOverScrolled()) {
            return false;
        }
        int y = view.getScrollY();
        int target = y < minScroll ? minScroll : maxScroll;
        scroller.startScroll(0, y, 0, target - y, SPRING_BACK_DURATION);
        view.invalidate();
        return true;
    }

    /**
     * Advances a spring back; call from computeScroll.
     *
     * @return whether it is still running
     */
    public boolean computeOverScroll() {
        if (scroller.computeScrollOffset()) {
            view.scrollTo(view.getScrollX(), scroller.getCurrY());
            return !scroller.isFinished();
        }
        return false;
    }

    public void abort() {
        scroller.abortAnimation();
    }
}

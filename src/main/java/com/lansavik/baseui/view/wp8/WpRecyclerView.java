/*
 * Adds an elastic overscroll of the view's own scroll offset on top of normal RecyclerView
 * scrolling. Vertical finger movement shifts the offset by a quarter of the finger's distance, up
 * to 100 px. On release an OverScroller springs the offset back to zero, and computeScroll drives
 * it frame by frame. Every touch event is still passed on to the superclass afterwards.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.lansavik.baseui.view.anim.ScrollInterpolator;

/**
 * Windows Phone 风格的 RecyclerView,带回弹效果的 Overscroll
 */
public class WpRecyclerView extends  RecyclerView {
    /**
     * Used by the touch handler, computeScroll and onOverScrolled; it only ever runs spring-back
     * animations.
     */
    OverScroller scroller;

    public WpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context, new ScrollInterpolator());
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public WpRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context, new ScrollInterpolator());
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action){
            case MotionEvent.ACTION_DOWN:
            {
                // A new touch stops a spring-back that is still running, so the finger takes over
                // from the current offset.
                if (!scroller.isFinished()){
                    scroller.abortAnimation();
                }
                final float x = event.getX();
                final float y = event.getY();
                lastTouch.set(x,y);

                // Later ACTION_MOVE events read coordinates for this pointer only.
                pointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                final int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex >= 0){
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);
                    final int deltaX = (int)(lastTouch.x - x);
                    final int deltaY = (int)(lastTouch.y - y);
                    // deltaY is divided by 4 for drag resistance, so a 40 px move shifts the
                    // offset by 10. The horizontal range is 0, and vertical overscroll is limited
                    // to 100 px either way.
                    overScrollBy(deltaX, deltaY / 4, getScrollX(), getScrollY(), 0, 0, 0, 100, true);
                    lastTouch.set(x,y);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // With all bounds at 0, springBack animates toward 0,0 and returns true only when
                // the offset lies outside that range, so a redraw is requested only when there is
                // something to animate.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0,0)){
                    invalidate();
                }
                pointerId = 0;
                break;
            }



        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Each frame moves the offset to the scroller's current position through overScrollBy,
        // flagged as not a touch event, and posts another frame until the animation finishes.
        if (scroller != null && scroller.computeScrollOffset()){
            final int oldX = getScrollX();
            final int oldY = getScrollY();

            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();

            if (oldX != x || oldY!=y){
                overScrollBy(x - oldX, y -oldY, oldX, oldY,0,0,0, 100,false);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While an animation runs, hitting the clamp limit restarts the spring-back from the
        // current offset.
        if (!scroller.isFinished()){
            super.scrollBy(scrollX,scrollY);
            if (clampedX || clampedY){
                scroller.springBack(getScrollX(), getScrollY(), 0,0,0,0);
            }
        }else {
            super.scrollBy(scrollX, scrollY);
        }
    }

    private PointF lastTouch = new PointF();
    private int pointerId = 0;
}
